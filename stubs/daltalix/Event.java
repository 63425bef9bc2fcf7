// Stand-in for the measurement SDK's Event base class (this part of the SDK is not in the tree): an
// event's type ("view", "session" ...), state, category, comment and parameters.
package daltalix;

import android.content.Context;

import java.util.Map;

public class Event {
    /** The event type, e.g. "view". */
    public String type;
    /** The event state, e.g. "appeared". */
    public String name;
    public String category;
    /** The same as name: what happened. */
    public String action;
    /** Set when the event is logged; it tells the network type. */
    public Context context;
    private String comment;
    private Map<String, String> parameters;
    private Map<String, Object> customParameter;

    public String getEventType() {
        return type;
    }

    public void setEventType(String eventType) {
        this.type = eventType;
    }

    public String getState() {
        return name;
    }

    public void setState(String state) {
        this.name = state;
        this.action = state;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setParameterMap(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public Map<String, Object> getCustomParameter() {
        return customParameter;
    }
}
