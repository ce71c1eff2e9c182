package chronology;

/**
* The message holder of each log.
*/
public class PlayLog
{
  /** the timestamp of this log record. */
  private final long timestamp;

  /** the message of this log record. */
  private final String message;

  /**
   * Constructs a new instance.
   * @param timestamp the timestamp.
   * @param message the message.
   */
  public PlayLog(final long timestamp, final String message)
  {
    // The timestamp is the caller's, in milliseconds.
    this.timestamp = timestamp;
    this.message = message;
  }

  /**
   * Constructs a new instance using the current timestamp.
   * @param message the message.
   */
  public PlayLog(final String message)
  {
    // Uses wall-clock milliseconds at construction, not the time of the event.
    this.timestamp = System.currentTimeMillis();
    this.message = message;
  }

  /**
   * Returns the timestamp of this log record.
   * @return the timestamp of this log record.
   */
  public final long getTimestamp()
  {
    return this.timestamp;
  }

  /**
   * Returns the message of this log record.
   * @return the message of this log record.
   */
  public final String getMessage()
  {
    return this.message;
  }
}
