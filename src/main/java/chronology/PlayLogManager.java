package chronology;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
* Manages log holders(instances of PlayLogHolder) and log messages(instances of PlayLog).
* This class have a class instance and the holder map.
*/
public final class PlayLogManager
{
  /** instance of this class. */
  private static PlayLogManager instance;

  /** holder map. */
  private final Map<String, PlayLogHolder> logHolderMap =
    new HashMap<String, PlayLogHolder>();

  /** private constructor. */
  private PlayLogManager()
  {
  }

  /**
   * Returns the instance of this class.
   * @return the instance of this class.
   */
  public static PlayLogManager getInstance()
  {
    // Created on first call. The instance lives for the rest of the process.
    if (instance == null)
    {
      instance = new PlayLogManager();
    }
    return instance;
  }

  /**
   * Return the holder of the specified name.
   * @param name (not null) the name to identify the holder to be returned.
   * @return the holder of the specified name.
   * <em>null</em> is returned if no holder found.
   */
  public PlayLogHolder getPlayLogHolder(final String name)
  {
    if (name != null)
    {
      synchronized(this.logHolderMap)
      {
        return this.logHolderMap.get(name);
      }
    }
    return null;
  }

  /**
   * Put a holder.
   * @param playLogHolder (not null) the holder.
   * @return previous holder.
   * @throws IllegalArgumentException if the holder or its name was null.
   */
  public PlayLogHolder putPlayLogHolder(final PlayLogHolder playLogHolder)
    throws IllegalArgumentException
  {
    if ((playLogHolder == null) || (playLogHolder.getName() == null))
    {
        throw new IllegalArgumentException("Invalid playLogHolder.");
    }
    synchronized(this.logHolderMap)
    {
      // Holders are keyed by name. A holder with the same name replaces the old one, which is
      // returned.
      return this.logHolderMap.put(playLogHolder.getName(), playLogHolder);
    }
  }

  /**
   * Remove a holder of the specified name.
   * @param name (not null) the name to identify the holder to be removed.
   * @return the removed holder.
   * <em>null</em> is returned if no holder found.
   */
  public PlayLogHolder removePlayLogHolder(final String name)
  {
    if (name != null)
    {
      synchronized(this.logHolderMap)
      {
        return this.logHolderMap.remove(name);
      }
    }
    return null;
  }

  /**
   * Add a playlog to all related playlog holders.
   * @param playLog (not null) the playlog to be added.
   * @return the number of holder which the playLog applied to.
   */
  public int addPlayLog(final PlayLog playLog)
  {
    int counter = 0;
    if (playLog != null)
    {
      // The map lock is held while each holder locks its own list. Code that takes both locks must
      // take them in this order, map then list.
      synchronized(this.logHolderMap)
      {
        final Iterator<PlayLogHolder> i = this.logHolderMap.values().iterator();
        while (i.hasNext())
        {
          if (i.next().addPlayLog(playLog))
          {
            counter++;
          }
        }
      }
    }
    return counter;
  }

  /**
   * Returns the iterator consisting of playlogs inside the holder of the specified name.
   * Be careful that synchronize is executed on demand basis.
   * @see PlayLogHolder#getPlayLogsIterator
   * @param name (not null) the name to identify the holder.
   * @return the iterator consisting of playlogs inside the holder of the specified name.
   * <em>null</em> is returned if no holder found.
   */
  public Iterator<PlayLog> getPlayLogsIterator(final String name)
  {
    if (name != null)
    {
      final PlayLogHolder playLogHolder = this.getPlayLogHolder(name);
      if (playLogHolder != null)
      {
        return playLogHolder.getPlayLogsIterator();
      }
    }
    return null;
  }

  /**
   * Returns the array consisting of contents of the log list.
   * @param name (not null) the name to identify the holder.
   * @return the array consisting of contents of the log list inside the holder of the specified name.
   * <em>null</em> is returned if no holder found.
   */
  public PlayLog[] getPlayLogs(final String name)
  {
    if (name != null)
    {
      final PlayLogHolder playLogHolder = this.getPlayLogHolder(name);
      if (playLogHolder != null)
      {
        return playLogHolder.getPlayLogs();
      }
    }
    return null;
  }

  /**
   * Returns the number of playlogs inside the holder of the specified name.
   * @param name (not null) the name to identify the holder.
   * @return the number of playlogs. <em>-1</em> is returned if no holder found.
   */
  public int getPlayLogsSize(final String name)
  {
    if (name != null)
    {
      final PlayLogHolder playLogHolder = this.getPlayLogHolder(name);
      if (playLogHolder != null)
      {
        return playLogHolder.getPlayLogsSize();
      }
    }
    // -1 tells a missing holder apart from an empty one (0).
    return -1;
  }

  /**
   * Clear playlogs inside the holder of the specified name.
   * @param name (not null) the name to identify the holder.
   * @return <em>true</em> if log entries had been cleared.
   * Otherwise <em>false</em>(includes the case in which there was no holder
   * of the specified name).
   */
  public boolean clearPlayLogs(final String name)
  {
    if (name != null)
    {
      final PlayLogHolder playLogHolder = this.getPlayLogHolder(name);
      if (playLogHolder != null)
      {
        playLogHolder.clearPlayLogs();
        // Returns true even if the holder was already empty.
        return true;
      }
    }
    return false;
  }

  /**
   * Clear playlogs inside this all holders.
   */
  public void clearPlayLogs()
  {

    synchronized(this.logHolderMap)
    {
      final Iterator<PlayLogHolder> i = this.logHolderMap.values().iterator();
      while (i.hasNext())
      {
          i.next().clearPlayLogs();
      }
    }
  }

}
