package chronology;

import java.text.MessageFormat;
import java.util.Date;

/**
* Format the message using MessageFormat.
*/
public class PlayLogFormatter
{
  /** the format. */
  private final MessageFormat format;

  /**
   * Constructs a new instance.
   * @param format the format to create the message of each PlayLog.
   * @throws IllegalArgumentException if the format was null.
   */
  public PlayLogFormatter(final MessageFormat format) throws IllegalArgumentException
  {
    if (format == null)
    {
        throw new IllegalArgumentException("Invalid format(null).");
    }
    this.format = format;
  }

  /**
   * Create the message using PlayLog's attributes.
   * @param playLog the PlayLog.
   * @return the message.
   */
  public String createMessage(final PlayLog playLog)
  {
    // Placeholder {0} receives a Date and {1} receives the message text. A null PlayLog gives
    // null.
    if (playLog != null)
    {
      // {0}に日時、{1}にメッセージを渡す
      return this.format.format(new Object[] {
        new Date(playLog.getTimestamp()), playLog.getMessage() });
    }
    return null;
  }
}
