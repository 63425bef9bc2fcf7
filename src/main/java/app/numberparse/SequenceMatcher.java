/*
 * Runs a list of matchers in order over one segment and acts as a single matcher. parse saves the
 * state and offset first and restores both when a required matcher consumes nothing. Skippable
 * matchers may match repeatedly or not at all, and apply passes the state to each matcher in list
 * order.
 */
package app.numberparse;

import textparse.TextSegment;

import java.util.ArrayList;
import java.util.List;

public class SequenceMatcher implements Matcher {
    public List<Matcher> matchers = null;
    public boolean frozen = false;

    @Override
    public boolean startsWith(TextSegment segment) {
        // Only the first matcher decides whether the sequence can start.
        return this.matchers == null ? false : this.matchers.get(0).startsWith(segment);
    }

    @Override
    public boolean parse(TextSegment segment, ParseState result) {
        if (this.matchers == null) {
            return false;
        } else {
            ParseState backup = new ParseState();
            backup.copyFrom(result);
            int initialOffset = segment.getOffset();

            boolean matched = true;
            int i = 0;
            while (i < this.matchers.size()) {
                Matcher matcher = this.matchers.get(i);
                int startOffset = segment.getOffset();
                // Once the input is used up, each remaining matcher counts as matched without
                // being called. A required one then ends the loop through the restore path and
                // returns true.
                boolean check = segment.length() == 0;
                if (!check) {
                    matched = matcher.parse(segment, result);
                } else {
                    matched = true;
                }

                boolean consumed = segment.getOffset() != startOffset;
                boolean skip = matcher instanceof Matcher.SkippableMatcher;
                if (consumed && skip) {
                    // A skippable matcher that consumed input is tried again
                    continue;
                }

                if (!consumed) {
                    if (skip) {
                        i++;
                        continue;
                    }

                    // A required matcher that consumed nothing undoes the whole sequence, but its
                    // own result is still returned, so true here can mean the input ended partway.
                    segment.setOffset(initialOffset);
                    result.copyFrom(backup);
                    return matched;
                }

                i++;
                if (i >= this.matchers.size()) {
                    continue;
                }

                // Move back to the end of what the previous matcher accepted
                check = segment.getOffset() == result.endOffset || result.endOffset <= startOffset;
                // The offset moves only when endOffset lies after where this matcher began and
                // differs from the current offset. Example: start 0, offset 5 and endOffset 3 set
                // the offset to 3, while endOffset 0 leaves it at 5.
                if (!check) {
                    segment.setOffset(result.endOffset);
                }
            }

            return matched;
        }
    }

    @Override
    public void apply(ParseState result) {
        if (this.matchers != null) {
            for (int i = 0; i < this.matchers.size(); i++) {
                Matcher m = this.matchers.get(i);
                m.apply(result);
            }
        }
    }

    public void add(Matcher matcher) {
        if (this.matchers == null) {
            this.matchers = new ArrayList<>();
        }

        this.matchers.add(matcher);
    }

    public void freeze() {
        this.frozen = true;
    }

    public int size() {
        return this.matchers == null ? 0 : this.matchers.size();
    }
}
