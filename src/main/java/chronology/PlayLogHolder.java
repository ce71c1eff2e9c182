package chronology;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
* Holds the messages of each log(PlayLog).
* This class uses LinkedList to hold them.
*/
public class PlayLogHolder
{
  /**
   * the default max size of the log list.
   * @see java.util.LinkedList
   */
  public static final int DEFAULT_MAX_LIST_SIZE = 500;

  /** the name of this holder. */
  private final String name;

  /** the log messages of this log holder can hold. */
  private final Pattern pattern;

  /** max size of the log list. */
  private int maxSize;

  /**
   * holds the messages of each log(PlayLog).
   * messages are held in FIFO manner.
   */
  private final LinkedList<PlayLog> logList;

  /**
   * Constructs a new instance.
   * @param name (not null) the name of this holder.
   * @param pattern the messages this can hold.
   * @param maxSize max size of the log list.
   * @throws IllegalArgumentException if the specified 'name' was null.
   */
  public PlayLogHolder(final String name, final Pattern pattern, int maxSize)
    throws IllegalArgumentException
  {
    if (name == null)
    {
      throw new IllegalArgumentException("Invalid name(null).");
    }
    this.name = name;
    this.pattern = pattern;
    // maxSize values of zero or less are raised to 1, so the list always has room for at least one
    // entry.
    this.maxSize = Math.max(maxSize, 1);
    this.logList = new LinkedList<PlayLog>();
  }

  /**
   * Constructs a new instance.
   * @param name (not null) the name of this holder.
   * @param pattern the messages of this can hold.
   * @throws IllegalArgumentException if the specified 'name' was null.
   */
  public PlayLogHolder(final String name, final Pattern pattern)
    throws IllegalArgumentException
  {
    this(name, pattern, DEFAULT_MAX_LIST_SIZE);
  }

  /**
   * Check whether the specified object is equal to this object or not.
   * @param object the object to be compared using this.
   * @return <em>true</em> if the specified object is equal to this object.
   * Otherwise <em>false</em>.
   */
  @Override
public final boolean equals(final Object object)
  {
    // Equality depends only on name. The pattern and the logs are ignored.
    if ((object != null)
      && (object instanceof PlayLogHolder)
      && (this.name != null))
    {
      return this.name.equals(((PlayLogHolder)object).name);
    }
    return false;
  }

  /**
   * Returns the hash code of this object, based on the name only.
   * @return the hash code of this object.
   */
  @Override
  public final int hashCode()
  {
    return this.name.hashCode();
  }

  /**
   * Get the name of this holder.
   * @return the name of this holder.
   */
  public final String getName()
  {
    return this.name;
  }

  /**
   * Get the messages this can hold.
   * @return the messages this can hold.
   */
  public final Pattern getPattern()
  {
    return this.pattern;
  }

  /**
   * Get max size of the log list.
   * @return the max size of the log list.
   */
  public final int getMaxSize()
  {
    return this.maxSize;
  }

  /**
   * Add a PlayLog.
   * If the messages this can hold matches to the specified PlayLog,
   * add it.
   * @param playLog the PlayLog to be added.
   * @return <em>true</em> if the PlayLog was added.
   * Otherwise <em>false</em>.
   */
  public final boolean addPlayLog(final PlayLog playLog)
  {
    boolean matches = false;
    if (playLog != null)
    {
      final String message = playLog.getMessage();
      if (message != null)
      {
        // A null pattern accepts every non-null message. A null message is never accepted.
        if (this.pattern == null)
        {
          matches = true;
        }
        else
        {
          // メッセージ全体が一致する必要がある
          matches = this.pattern.matcher(message).matches();
        }
      }
    }
    if (matches)
    {
      synchronized(this.logList)
      {
        // Only one entry is removed, at exactly maxSize, so the list never holds more than
        // maxSize.
        if (this.logList.size() == this.maxSize)
        {
          // 最も古いログを削除
          this.logList.removeFirst();
        }
        this.logList.add(playLog);
      }
    }
    return matches;
  }

  /**
   * Get the size of log list.
   * @return the size of log list.
   */
  public final synchronized int getPlayLogsSize()
  {
    synchronized(this.logList)
    {
      return this.logList.size();
    }
  }

  /**
   * Clear log entries.
   */
  public final synchronized void clearPlayLogs()
  {
    synchronized(this.logList)
    {
      this.logList.clear();
    }
  }

  /**
   * Returns the iterator consisting of the log list.
   * Be careful that synchronize is executed on demand basis.
   * @return the iterator consisting of the log list.
   */
  public final Iterator<PlayLog> getPlayLogsIterator()
  {
    synchronized(this.logList)
    {
      // The lock covers only creating the iterator. Iteration then runs over the live list while
      // other threads may add to it.
      return this.logList.iterator();
    }
  }

  /**
   * Returns the contents of the log list as the array.
   * @return the array consisting of the log list.
   */
  public final PlayLog[] getPlayLogs()
  {
    synchronized(this.logList)
    {
      // Returns a snapshot array, so later adds do not affect it.
      return this.logList.toArray(new PlayLog[0]);
    }
  }
}
