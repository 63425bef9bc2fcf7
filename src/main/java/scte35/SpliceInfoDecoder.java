/*
 * Decodes one splice info section per call into a Metadata holding at most one splice command. The
 * same bytes are read twice: a bit reader extracts the header fields, then a byte reader
 * positioned after the header is handed to the command parser chosen by the command type.
 */
package scte35;

import java.nio.ByteBuffer;

import mediautil.ParsableByteArray;
import mediautil.RouteSettings;
import mediautil.TimestampAdjuster;

import tv.melsadex.android.exoplayer2.metadata.Metadata;
import tv.melsadex.android.exoplayer2.metadata.scte35.PrivateCommand;
import tv.melsadex.android.exoplayer2.metadata.scte35.SpliceCommand;
import tv.melsadex.android.exoplayer2.metadata.scte35.SpliceInsertCommand;
import tv.melsadex.android.exoplayer2.metadata.scte35.SpliceNullCommand;
import tv.melsadex.android.exoplayer2.metadata.scte35.SpliceScheduleCommand;
import tv.melsadex.android.exoplayer2.metadata.scte35.TimeSignalCommand;

import metadata.MetadataInputBuffer;
import metadata.StackTraceFormatter;

/**
 * Decodes splice info sections and produces splice commands.
 */
public final class SpliceInfoDecoder extends StackTraceFormatter {

  private static final int TYPE_SPLICE_NULL = 0;
  private static final int TYPE_SPLICE_SCHEDULE = 4;
  private static final int TYPE_SPLICE_INSERT = 5;
  private static final int TYPE_TIME_SIGNAL = 6;
  private static final int TYPE_PRIVATE_COMMAND = 255;

  public final ParsableByteArray sectionData;
  public final RouteSettings sectionHeader;

  /**
   * Kept across calls and replaced on first use or when the input's subsample offset no longer
   * matches its offset.
   */
  public TimestampAdjuster timestampAdjuster;

  public SpliceInfoDecoder() {
    sectionData = new ParsableByteArray();
    sectionHeader = new RouteSettings();
  }

  @Override
  public Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
    // Internal timestamps adjustment.
    if (timestampAdjuster == null || inputBuffer.subsampleOffsetUs != timestampAdjuster.getTimestampOffsetUs()) {
      timestampAdjuster = new TimestampAdjuster(inputBuffer.timeUs);
      timestampAdjuster.adjustSampleTimestamp(inputBuffer.timeUs - inputBuffer.subsampleOffsetUs);
    }

    byte[] data = buffer.array();
    int size = buffer.limit();
    sectionData.reset(data, size);
    sectionHeader.reset(data, size);
    sectionHeader.skipBits(39);
    // Combines a 1-bit and a 32-bit read into a 33-bit value; the mask stops a negative int from
    // sign-extending over the high bit.
    long ptsAdjustment = (((long) sectionHeader.readBits(1)) << 32) | (sectionHeader.readBits(32) & 0xFFFFFFFFL);
    sectionHeader.skipBits(20);
    int spliceCommandLength = sectionHeader.readBits(12);
    int spliceCommandType = sectionHeader.readBits(8);
    SpliceCommand command = null;
    // The bits consumed above total 39 + 1 + 32 + 20 + 12 + 8 = 112, or 14 bytes, so this skip
    // leaves the byte reader at the same point as the bit reader.
    sectionData.skipBytes(14); // Skip the header bytes already read through the bit reader.
    switch (spliceCommandType) {
      case TYPE_SPLICE_NULL:
        command = new SpliceNullCommand();
        break;
      case TYPE_SPLICE_SCHEDULE:
        command = SpliceScheduleCommand.parseFromSection(sectionData);
        break;
      case TYPE_SPLICE_INSERT:
        command = SpliceInsertCommand.parseFromSection(sectionData, ptsAdjustment, timestampAdjuster);
        break;
      case TYPE_TIME_SIGNAL:
        command = TimeSignalCommand.parseFromSection(sectionData, ptsAdjustment, timestampAdjuster);
        break;
      case TYPE_PRIVATE_COMMAND:
        command = PrivateCommand.parseFromSection(sectionData, spliceCommandLength, ptsAdjustment);
        break;
      default:
        // Do nothing.
        break;
    }
    // An unrecognised command type leaves command null and yields an empty Metadata rather than
    // failing.
    return command == null ? new Metadata() : new Metadata(command);
  }

}
