/*
 * Decides on every application timer tick which loaded contents of each service get an on-screen
 * view, and manages the theme groups that supply those contents. Created contents arrive through
 * contentsCreated: they go straight into a per-service set sorted by start time, or, while a time
 * is still unknown, into a loading set that timerUpdate drains once both times appear. Each tick,
 * updateContentsVisiblity compares the current time window with the attached sets. It detaches
 * views that left the window, attaches newcomers up to the service's display limit, and sometimes
 * rebuilds the whole set. The scratch list m_content_collection is also the lock for these steps,
 * and each step leaves it empty; createInstance must run before getInstance returns anything but
 * null.
 */
package chronology.Controller;

import chronology.ChronologyApplication;
import chronology.ChronologyResource;
import chronology.CommunicationThread;
import chronology.ContentGroupManager;
import chronology.ContentHelper;
import chronology.ContentManager;
import chronology.DateRange;
import chronology.DialogThread;
import chronology.Model.Content;
import chronology.Model.ContentGroup;
import chronology.Model.MusicAlbumInfo;
import chronology.Model.RankingInfo;
import chronology.Model.Setting;
import chronology.Model.SettingStatus;
import chronology.Model.Time;
import chronology.ServicePluginAdapter.GroupPluginAdapter;
import chronology.ServicePluginAdapter.ServicePluginAdapter;
import chronology.ViewController.ContentGroupVC;
import chronology.ViewController.ContentVC;

import framework.TimerUpdateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import log.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ContentLoadController implements TimerUpdateListener,
		ContentManager.ContentsCreatedListener, Setting.SettingChangedListener {
	/**
	 * Counts paused ticks for one service so that a full rebuild of its attached views can be
	 * requested after a long pause; it reads the outer m_pause flag.
	 */
	private class ForceUpdateObject {

		/**
		 * Number of consecutive paused ticks before the update flag is raised.
		 */
		private static final int FORCE_VISIBLE_COUNT = 50;

		public ForceUpdateObject() {

		}

		public boolean IsForceUpdate() {
			return mb_update;
		}

		public void setForceUpdate(boolean force_update) {
			mb_update = force_update;
		}

		public void setTimer() {
			m_counter = FORCE_VISIBLE_COUNT;
		}

		/**
		 * Called once per tick for its service. Example: after setTimer the counter is 50; fifty
		 * paused ticks bring it to 0 and raise the flag once, and any tick while not paused puts
		 * it back to 50. If pausing begins while the counter is still at its initial 0, nothing is
		 * raised until setTimer runs.
		 */
		public void gainTimer() {
			//ポーズ中のみカウントを進め、それ以外はカウントを初期値に戻す
			if( m_pause ) {
				if (m_counter > 0) {
					m_counter--;
					if (m_counter == 0) {
						//m_counterが0になったことを通知する
						mb_update = true;
						System.out.println(" gainTimer mb_update : true ");
					}
				}
			} else {
				setTimer();
			}
		}

		/**
		 * Raised here or by contentsCreated; updateContentsVisiblity lowers it at the end of every
		 * pass.
		 */
		private boolean mb_update = false;
		private int m_counter = 0;
	}
	
	/**
	 * Lazily creates the single controller; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static ContentLoadController createInstance( ChronologyApplication application ) {
		if( s_instance == null ) {
			s_instance = new ContentLoadController( application );
		}
		return s_instance;
	}
	
	public static ContentLoadController getInstance() {
		return s_instance;
	}
	
	/**
	 * Applies the proxy setting at once and registers for setting, timer and content-creation
	 * callbacks. It then builds, for each service plugin known now, a sorted content set, two
	 * attached-view sets, a last rebuild range and a force counter; a service ID missing from that
	 * plugin list has no entries in these maps.
	 */
	private ContentLoadController( ChronologyApplication application ) {
		m_application = application;
		m_content_group_manager = ContentGroupManager.getInstance();
		m_setting = Setting.getInstance();
		//プロキシ設定
		updateProxySetting();
		m_setting.registSettingChangedListener( this );
		
		m_application.addTimerUpdateListener( this );
		ContentManager.getInstance().addContentsCreatedListener( this );
		// Orders by start time and breaks ties by hash code. TreeSet treats a result of 0 as a
		// duplicate, so two contents with equal start time and equal hash code are stored once. So
		// are a pair containing null and a pair whose comparison throws, for example when a
		// missing start time is unboxed; the exception is printed and the pair compares as equal.
		Comparator<Content> comparator_start = new Comparator<Content>() {
			@Override
			public int compare( Content lContent, Content rContent ) {
				int ret = 0;
				try {
					if ((lContent == null) || (rContent == null)) {
						return 0;
					}
					long lTime = lContent.getStartTime();
					long rTime = rContent.getStartTime();
					ret = 0;
					if (lTime == rTime) {
						ret = Integer.valueOf(lContent.hashCode()).compareTo(
								Integer.valueOf(rContent.hashCode()));
					} else if (lTime < rTime) {
						ret = -1;
					} else {
						ret = 1;
					}
				} catch( Exception e ) {
					e.printStackTrace();
				}
				return ret;
			}
		};
		// Same ordering by end time, without the exception guard.
		Comparator<Content> comparator_end = new Comparator<Content>() {
			@Override
			public int compare( Content lContent, Content rContent ) {
				if ((lContent == null) || (rContent == null)) {
					return 0;
				}

				long lTime = lContent.getEndTime();
				long rTime = rContent.getEndTime();
				
				int ret = 0;
				if( lTime == rTime ) {
					ret = Integer.valueOf(lContent.hashCode()).compareTo(
							Integer.valueOf(rContent.hashCode()));
				} else if (lTime < rTime) {
					ret = -1;
				} else {
					ret = 1;
				}
				return ret;
			}
		};
		
		m_service_plugins = ChronologyApplication.getInstance().getServicePlugins();
		for( ServicePluginAdapter service_plugin : m_service_plugins ) {
			String service_id = service_plugin.getServiceID();
			m_contents_map.put( service_id, new TreeSet<Content>( comparator_start ) );
			m_gui_attach_contents_map_start.put( service_id, new TreeSet<Content>( comparator_start ) );
			m_gui_attach_contents_map_end.put( service_id, new TreeSet<Content>( comparator_end ) );
			m_last_update_date_range.put( service_id, new DateRange() );
			mb_force_visible_update.put( service_id, new ForceUpdateObject() );
		}
		
	}
	
	public void addDefaultContentGroup() {
		MainController.getInstance().loadGroupFile();
	}
	
	@Override
	public void settingChanged( Setting.ChangedEvent event, SettingStatus status ) {
		if( event.isChangedServiceAvailability() ) {
			for( ServicePluginAdapter service_plugin : m_service_plugins ) {
				String service_id = service_plugin.getServiceID();
				boolean new_service_availability = event.getChangedServiceIDs().contains( service_id );
				if( service_plugin.getEnable() != new_service_availability ) {
					service_plugin.setEnable( new_service_availability );
					
					if( !new_service_availability ) {
						Set<ContentGroup> content_groups = m_content_group_manager.getAllContentGroup();
						for( ContentGroup content_group : content_groups ) {
							if( content_group.getServiceID().equals( service_id ) ) {
								removeContentGroup( content_group );
							}
						}
					}
				}
			}
		}
		if( event.isChangedNetworkConnection() ) {
			updateProxySetting();
		}
	}
	
	/**
	 * コンテンツのzposを調整する
	 */
	public void adjustContentZ() {
		// Linearly remaps every view's z so that the largest lands on BACK_CONTENT_Z (-1000) and
		// the smallest on FRONT_CONTENT_Z (-1008). The bounds come from all views except the
		// focused one, seeded as max(-1008, z) and min(-1000, z), but the focused view is remapped
		// too. Example: z values of -990 and -1010 give a = 8/20 = 0.4 and b = -604, so -990
		// becomes -1000 and -1010 becomes -1008.
		double max_z = 0.0;
		double min_z = 0.0;
		
		// 最大小zposを見つける
		max_z = FRONT_CONTENT_Z;
		min_z = BACK_CONTENT_Z;
		for( ContentVC content_vc : content_vcs ) {
			if( !content_vc.isContentEquals( m_focus_content ) ) {
				double z = content_vc.getZ();
				if( max_z < z ) {
					max_z = z;
				}
				if( z < min_z ) {
					min_z = z;
				}
			}
		}
		
		// 間隔を調整する
		if( max_z > min_z ) {
			// 範囲を制限する
			double a = (BACK_CONTENT_Z - FRONT_CONTENT_Z) / (max_z - min_z );
			double b = BACK_CONTENT_Z - a * max_z;

			for( ContentVC content_vc : content_vcs ) {
				double z = a * content_vc.getZ() + b;
				content_vc.setZ(z);
			}
		} else {
			// Reached when there is no non-focused view, or when all of them share one z between
			// -1008 and -1000; the z values are then left unchanged.
			return;
		}
	}
	
	/**
	 * Same remap for group views, onto -1010 for the largest and -1019 for the smallest, with
	 * bounds seeded as max(-1019, z) and min(-1010, z). When max equals min, as for a lone view at
	 * -1015, min is set one below max so the division stays finite; that view then lands on -1010
	 * (a = 9, b = 8125).
	 */
	public void adjustContentGroupZ() {
		double max_z = FRONT_CONTENT_GROUP_Z;
		double min_z = BACK_CONTENT_GROUP_Z;
		for( ContentGroupVC content_group_vc : content_group_vcs ) {
			double z = content_group_vc.getZ();
			if( max_z < z ) {
				max_z = z;
			}
			if( z < min_z ) {
				min_z = z;
			}
		}
		if (max_z == min_z)
			min_z = max_z - 1;
		double a = (BACK_CONTENT_GROUP_Z - FRONT_CONTENT_GROUP_Z)
				/ (max_z - min_z);
		double b = BACK_CONTENT_GROUP_Z - a * max_z;
		for (ContentGroupVC content_group_vc : content_group_vcs) {
			double z = a * content_group_vc.getZ() + b;
			content_group_vc.setZ(z);
		}
	}
	
	/**
	 * Returns the existing group for the plugin's ID unchanged. Otherwise it creates a group and
	 * its view while fewer than 20 groups exist, or starts an error dialog and returns null at the
	 * limit. A new group sits at the midpoint of the widest gap among the screen edges ±height/2
	 * and the on-screen locations of existing groups. Example: height 600 and one group at 0 give
	 * two gaps of 300; only a strictly wider gap replaces the first, so the location is -150.
	 */
	public ContentGroup addContentGroup( GroupPluginAdapter group_plugin ) {
		ContentGroup group = m_content_group_manager.findContentGroup( group_plugin.getID() );
		if( group == null ) {

			Set<ContentGroup> all_group = m_content_group_manager.getAllContentGroup();

			//テーマは選択可能分まで
			if( all_group.size() < 20 ) {
				//テーマの表示位置を決定する
				List<Double> positions = new LinkedList<Double>();
				positions.add( -m_application.getDisplayHeight() / 2.0 );
				positions.add( m_application.getDisplayHeight() / 2.0 );
				for( ContentGroup a_group : all_group ) {
					// 画面のそとにある座標は無視する
					double position = a_group.getLocation();
					if( -m_application.getDisplayHeight() / 2.0 < position &&
						position < m_application.getDisplayHeight() / 2.0 ) {
						positions.add( position );
					}
				}
				Collections.sort( positions );
				double max_space = 0.0;
				double location = 0.0;
				Iterator<Double> iter = positions.iterator();
				if( iter.hasNext() ) {
					double last = iter.next();
					while( iter.hasNext() ) {
						double next = iter.next();
						if( max_space < next - last ) {
							max_space = next - last;
							location = ( next + last ) / 2.0;
						}
						last = next;
					}
				}

				group = m_content_group_manager.createContentGroup( group_plugin );
				group.setLocation( location );
				m_application.addTimerUpdateListener( group );
				ContentGroupVC content_group_vc = new ContentGroupVC(
						m_application, group);
				// Artist and genre selection are copied only for plugins that select by artist.
				content_group_vc.setMb_music_select_artist( group_plugin.isMb_music_select_artist() );
				if( group_plugin.isMb_music_select_artist()  ) {
					content_group_vc.setSelect_artist( group_plugin.getSelect_artist() );
					content_group_vc.setSelect_genre( group_plugin.getSelect_genre() );
				}
				
				RankingInfo ranking = group_plugin.getM_ranking();
				if( ranking != null ) {
					content_group_vc.setM_ranking( ranking );
				}
				
				content_group_vcs.add(content_group_vc);
				
				//音楽テーマ登録時に現在自動周遊中の場合は終了する
				if( content_group_vc.getM_content_group().getServiceID().equals( "SsxMusic" ) ) {
					if (TimeController.getInstance().isAutoCruise()) {
						TimeController.getInstance().autoCruiseEnd();
					}
				}
			} else {
				// A new static dialog thread replaces the previous one each time the limit is hit.
				DialogThread.m_dialog_thread = null;
				DialogThread.m_dialog_thread = new DialogThread(
						"x-Chronology", ChronologyResource.getResourceBundle()
								.getString( "ErrorMessageMaxKeyword" ));
				
				DialogThread.m_dialog_thread.start();
			}
		}
		
		return group;
	}
	
	/**
	 * Removing a music group stops all music playback first. The group is then unregistered from
	 * the timer, destroyed and released even when no view matched it; null does nothing.
	 */
	public void removeContentGroup( ContentGroup group ) {
		if( group != null ) {
			ContentGroupVC remove_content_group_vc = null;
			
			for( ContentGroupVC content_group_vc : content_group_vcs ) {
				if( content_group_vc.isContentGroupEquals( group ) ) {
					remove_content_group_vc = content_group_vc;
					
					//音楽テーマ削除時にはすべてストップさせる
					if( content_group_vc.getM_content_group().getServiceID().equals( "SsxMusic" ) ) {
						System.out.println( "content_group_vc SsxMusic" );
						CommunicationThread.getInstance().StopMusicAll();
					}
					break;
				}
			}
			if( remove_content_group_vc != null ) {
				content_group_vcs.remove( remove_content_group_vc );
			}
			
			m_application.removeTimerUpdateListener( group );
			group.Destroy();
			m_content_group_manager.releaseContentGroup( group );
		}
	}
	
	/**
	 * Visibility pass for one service per tick; it returns at once while the service's content set
	 * is empty. m_new_date_range becomes time ± range, and one of three paths runs. A full rebuild
	 * runs when the force flag is up and the attached set is exactly at the display limit. Another
	 * full rebuild runs, except for SsxMusic, when the range recorded at the last rebuild is under
	 * 60% of the new one. Otherwise only contents that left the window are detached. Newcomers are
	 * attached afterwards on every path.
	 */
	private void updateContentsVisiblity( ServicePluginAdapter service_plugin ) {
		String service_id = service_plugin.getServiceID();
		
		TreeSet<Content> service_contents = m_contents_map.get( service_id );
		if( service_contents == null ) {
			return;
		}
		
		if( service_contents.isEmpty() ) {
			return;
		}
		m_new_date_range.setDate( m_time.getTime() - m_time.getRange(), m_time.getTime() + m_time.getRange() );
		TreeSet<Content> visible_set_start = m_gui_attach_contents_map_start.get( service_id );
		TreeSet<Content> visible_set_end = m_gui_attach_contents_map_end.get( service_id );

		ForceUpdateObject force_update = mb_force_visible_update.get( service_id );
		//毎ループごとにセットするのではなくカウントを進める
		force_update.gainTimer();
		DateRange last_update_date_range = m_last_update_date_range.get( service_id );
		
		if (force_update.IsForceUpdate()
				&& service_plugin.getMaxDisplayContents() == visible_set_start
						.size()) {
		 
			Log.println( "force_update.IsForceUpdate() " + force_update.IsForceUpdate() + " service_plugin.getMaxDisplayContents() " + service_plugin.getMaxDisplayContents() );
			forceVisibleUpdate( service_id, visible_set_start, visible_set_end );
			
			// After a rebuild the current window becomes the reference for the 60% test.
			last_update_date_range.setDate(m_new_date_range.getMinTime(),
					m_new_date_range.getMaxTime());
		} else {
			//前回検索した範囲よりも60％以下の時にまた全件検索する

			if( last_update_date_range.getRange() < 0.6 * m_new_date_range.getRange() ) {
               	// Example: recorded and new ranges of 100 and 200 give 100 < 120, so the window
               	// widened enough to rebuild; 150 against 200 would not.
               	Log.println( "last_update_date_range.getRange()  " + last_update_date_range.getRange() + " m_new_date_range.getRange() " + m_new_date_range.getRange() );
               	//音楽テーマ以外
                if( !service_id.equals("SsxMusic") ) {
					forceVisibleUpdate( service_id, visible_set_start, visible_set_end );
					last_update_date_range.setDate(m_new_date_range.getMinTime(),
							m_new_date_range.getMaxTime());
                }
			//表示範囲内から外れたコンテンツを除去する
            } else {
				updateVisible2InvisibleContents( service_id, visible_set_start, visible_set_end );
            }
		}
		
		// The flag is lowered on every pass, including one where the rebuild was skipped because
		// the attached set was not full.
		force_update.setForceUpdate(false);
		
		//新しく表示範囲内に入ったコンテンツを追加する
		boolean b_updated = updateInvisible2VisibleContents( service_plugin, visible_set_start, visible_set_end );
		
		//浮遊しているコンテンツを追加し終えたら
		//前回の範囲を新しい範囲で上書きする
		if (b_updated) {
			// The reference range is also refreshed whenever new views were attached.
			last_update_date_range.setDate(m_new_date_range.getMinTime(),
					m_new_date_range.getMaxTime());
		}

	}
	
	/**
	 * Detaches every attached view of the service except the focused content's. The focused view
	 * stays attached and is put back into both cleared sets, so the attach step refills the rest
	 * from scratch.
	 */
	private void forceVisibleUpdate( String service_id, TreeSet<Content> visible_set_start, TreeSet<Content> visible_set_end ) {
		Log.println( "FORCE UPDATE! " + service_id );
		if (m_focus_content != null && m_focus_content.getServiceID().equals(
				service_id))
			visible_set_start.remove(m_focus_content);
		//リバランスのために一度すべてdetachGuiする
		detachGui(visible_set_start);
		visible_set_start.clear();
		visible_set_end.clear();
		//フォーカスコンテンツだけ登録しなおす
		if (m_focus_content != null && m_focus_content.getServiceID().equals(
				service_id)) {
			visible_set_start.add(m_focus_content);
			visible_set_end.add(m_focus_content);
		}
	}
	
	/**
	 * Detaches views whose content no longer overlaps a window that leans toward the direction of
	 * travel, with t and r the current time and range. The window is [t - r/2, t + 2r] for
	 * positive speed, [t - 2r, t + r/2] for negative speed and [t - r/2, t + r/2] when stopped,
	 * bounds inclusive. Example: t = 1000, r = 100, moving forward gives [950, 1200], so content
	 * spanning 800..940 is detached. Playing contents and the focused content are kept; the method
	 * returns whether anything was detached.
	 */
	private boolean updateVisible2InvisibleContents( String service_id, TreeSet<Content> visible_set_start, TreeSet<Content> visible_set_end ) {
		
		boolean result = false;
		if( !visible_set_start.isEmpty() ) {
			long time_left = 0;
			long time_right = 0;
			if( 0.0 < m_time.getSpeed() ) {
				time_left = m_time.getTime() - m_time.getRange() / 2;
				time_right = m_time.getTime() + m_time.getRange() * 2;
			} else if( 0.0 > m_time.getSpeed() ) {
				time_left = m_time.getTime() - m_time.getRange() * 2;
				time_right = m_time.getTime() + m_time.getRange() / 2;
			} else {
				time_left = m_time.getTime() - m_time.getRange() / 2;
				time_right = m_time.getTime() + m_time.getRange() / 2;
			}
			
			// Locks the shared scratch list; every user of it leaves it empty before releasing the
			// lock.
			synchronized( m_content_collection ) {
				
				// コンテンツの表示・非表示を調整する
				// 1. 表示から非表示への変更(画面外に出たもの)
				for( Content content : visible_set_start ) {
					if( !( content.getEndTime() >= time_left &&  
						   time_right  >= content.getStartTime() ) ) {
						//再生中のコンテンツは残す
						if( !content.isIn_play_flag() ) {
							m_content_collection.add( content );
						}
					}
				}
				
				if( m_focus_content != null && m_focus_content.getServiceID().equals( service_id ) ) {
					m_content_collection.remove( m_focus_content );
				}
				
				if( !m_content_collection.isEmpty() ) {
					result = true;
					Log.println( service_id + " Visible→Invisible : " + m_content_collection.size() );
					visible_set_start.removeAll( m_content_collection );
					visible_set_end.removeAll( m_content_collection );
					detachGui( m_content_collection );
					m_content_collection.clear();
				}
			}
		}
		return result;
	}
	
	/**
	 * Fills the free slots (display limit minus attached count) with contents overlapping a window
	 * that reaches further ahead of travel. The window is [t - r/4, t + 2r] forward, [t - 2r, t +
	 * r/4] backward and [t - r/2, t + r/2] stopped, bounds exclusive. Behind the time, contents
	 * are attached only within r/4 but detached only past r/2. Returns whether any new candidate
	 * was found.
	 */
	private boolean updateInvisible2VisibleContents( ServicePluginAdapter service_plugin, TreeSet<Content> visible_set_start, TreeSet<Content> visible_set_end ){
		boolean result = false;
		String service_id = service_plugin.getServiceID();
		
		int num_of_available_gui_attach = service_plugin.getMaxDisplayContents() - visible_set_start.size();
		if( num_of_available_gui_attach > 0 ) {
			long time_left = 0;
			long time_right = 0;
			double speed = m_time.getSpeed();
			long time = m_time.getTime();
			long range = m_time.getRange();

			if( 0.0 < speed ) {
				if (388800.0 <= speed ) {
					time_left = time - range / 4;
					time_right = time + range * 2;
				} else {
					time_left = time - range / 4;
					time_right = time + range * 2;
				}
			} else if( 0.0 > speed ) {
				if (-388800.0 >= speed) {
					time_left = time - range * 2;
					time_right = time + range / 4;
				} else {
					time_left = time - range * 2;
					time_right = time + range / 4;
				}
			} else {
				time_left = time - range / 2;
				time_right = time + range / 2;
			}
			synchronized( m_content_collection ) {
				// 2. 非表示から表示への変更
				// 性能向上時にこのsynchronizedのscopeを変える必要アリ
				TreeSet<Content> service_contents = m_contents_map.get( service_id );
				// Scans the service's full sorted set; the next step removes candidates that are
				// already attached, leaving only new ones.
				for( Content content : service_contents ) {
					if( !( time_left >= content.getEndTime() ||  
							content.getStartTime() >= time_right ) ) {
						m_content_collection.add( content );
					}
				}
				m_content_collection.removeAll( visible_set_start );
				if( !m_content_collection.isEmpty() ) {
					result = true;
					int content_collection_size = m_content_collection.size();
					Log.println( "Visible Detect " + content_collection_size );

					List<Content> visible_assigned_collection = null;
					// With more candidates than slots, at most one selected item is placed first
					// and the rest are drawn at random. The candidate count stays above the slot
					// count after each removal, so nextInt always gets a positive bound. Example:
					// 10 candidates and 3 slots; a matching album jacket takes one slot, leaving 9
					// candidates for 2 random picks.
					if ( content_collection_size > num_of_available_gui_attach ) {
						visible_assigned_collection = new LinkedList<Content>();
						
						// キー音楽の場合、選択状況を検索して対象画像があれば最優先で表示
						for( Content content : m_content_collection ) {
							boolean force = false;
							// Music content matches when its jacket image path equals the selected
							// album's. Picture content matches when its file URI path equals the
							// URI path of the selected photo file; the selected photo path is
							// cleared after a match, while the selected album is kept.
							if( service_id.equals( "SsxMusic" ) && m_selected_album != null && content.getAlbum_info() != null ) {
								
								Log.println( service_id + " content : " + m_selected_album.getAlbum_title() );
								String jacket_path = content.getAlbum_info().getJacket_image_path();
								
								if( jacket_path.equals( m_selected_album.getJacket_image_path()) ) {
									force = true;
								}
							} else if( service_id.equals( "SsxPicture" ) && m_selected_photo_path != null && content.getM_file_uri() != null ) {
								String uri_path = content.getM_file_uri().getPath();
								Log.println( service_id + " content : " + uri_path +
										" m_selected_photo_path " + m_selected_photo_path );
								
								if( uri_path.equals( new File( m_selected_photo_path ).toURI().getPath() )  ) {
									force = true;
									m_selected_photo_path = "";
								}
							}
							
							if( force ) {
								Log.println( service_id + " select content force visible : " + 
										content.getServiceID() );
								
								content.setForce_visible( false );
								visible_assigned_collection.add( content );
								// not a candidate of the random choice below any more
								m_content_collection.remove( content );
								// 1個はへらす
								num_of_available_gui_attach--;
								// Only the first matching content gets priority.
								break;
							}
						}
						
						//許容量に達するまでランダムに選択して追加する
						while( 0 < num_of_available_gui_attach ) {
                            // remove(int) both returns and drops the element, so no content is
                            // picked twice.
                            int assign_index = m_random.nextInt( m_content_collection.size() );
							Log.println( service_id + " random select  : " + assign_index );
                            Content assignContent = m_content_collection.remove(assign_index);
							if( assignContent == null ) {
                            	Log.println( "エラー" );
                            	continue;
                            }
                            
                            visible_assigned_collection.add( assignContent );
                            num_of_available_gui_attach--;
						}
					} else {
						// Everything fits, so the scratch list itself is attached; addAll copies
						// its members into both sets before the clear below.
						visible_assigned_collection = m_content_collection;
					}
					
					if( !visible_assigned_collection.isEmpty() ) {
						visible_set_start.addAll( visible_assigned_collection );
						visible_set_end.addAll( visible_assigned_collection );
						attachGui( visible_assigned_collection );
						Log.println( "added " + visible_assigned_collection.size() );
					}
					m_content_collection.clear();
				}
			}
		}
		return result;
	}
	
	@Override
	public void contentsCreated( java.util.Collection<Content> contents ) {
		boolean is_add_to_contents_map = false;
		String service_id = null;
		
		synchronized( m_content_collection ) {
			for( Content content : contents ) {
				if( ( content.getStartTime() == null ) || ( content.getEndTime() == null ) ) {
					//コンテンツがまだ読み込み中なのでTimerUpdateで監視リストに登録する
					m_application.addTimerUpdateListener( content );
					m_content_collection.add( content );
				} else {
					service_id = content.getServiceID();
					TreeSet<Content> service_contents = m_contents_map.get( service_id );
					
					service_contents.add( content );
					is_add_to_contents_map = true;
				}
			}
			
			if( m_content_collection.isEmpty() ) {
				if( is_add_to_contents_map ) {
					mb_force_visible_update.get( service_id ).setForceUpdate( true );
				}
			} else {
				m_time_loading_contents.addAll( m_content_collection );
				m_content_collection.clear();
			}
		}
	}
	
	/**
	 * Creates a view per content, enables its updates and timer callbacks, and records that a
	 * music content with album info or a picture content has been built. It then remaps all view z
	 * values once for the whole batch.
	 */
	private void attachGui( java.util.Collection<Content> contents ) {
		long start_time = System.currentTimeMillis();
		
		java.util.Collection<ContentVC> content_vc_list = new HashSet<ContentVC>();
		
		ContentVC content_vc = null;
		for( Content content : contents ) {
			
			content_vc = new ContentVC( m_application, content );
			
			content_vc_list.add( content_vc );
			content.setUpdateEnable();
			
			m_application.addTimerUpdateListener( content );
			
			if( content.getServiceID().equals( "SsxMusic" ) && content.getAlbum_info() != null ) {
				Log.println( "new ContentVC music: " + content.getAlbum_info().getAlbum_title() + " " +
						content.getAlbum_info().getAlbum_artist() );
				
				m_music_loaded_complete = true;
			}
			
			if( content.getServiceID().equals( "SsxPicture" ) ) {
				m_photo_loaded_complete = true;
			}
		}
		
		if( !content_vc_list.isEmpty() ) {
			content_vcs.addAll( content_vc_list );
			adjustContentZ();
		}
		Log.println( "attachGui time : " + ( System.currentTimeMillis() - start_time ) );
	}
	
	@Override
	public void contentsDestroyed( java.util.Collection<Content> contents ) {
		long start_time = System.currentTimeMillis();
		synchronized( m_content_collection ) {
			for( Content content : contents ) {
				
				String service_id = content.getServiceID();
				TreeSet<Content> service_contents = m_contents_map.get( service_id );
				if( service_contents != null ) {
					if( content != null ) {
						service_contents.remove( content );
					}
				}
				
				TreeSet<Content> visible_set = m_gui_attach_contents_map_start.get( service_id );
				
				if( visible_set.contains( content ) ) {
					m_content_collection.add( content );
					visible_set.remove( content );
				}
				
				m_application.removeTimerUpdateListener( content );
				
				Log.println( service_id + " contentsDestroyed time : " + ( System.currentTimeMillis() - start_time ) );
			}
			
			if( !m_content_collection.isEmpty() ) {
				detachGui( m_content_collection );
				m_content_collection.clear();
			}
		}
	}
	
	/**
	 * Finds each content's view by a linear search over all views, destroys it, and stops the
	 * content's updates and timer callbacks even when no view was found. The work grows with the
	 * number of contents times the number of views.
	 */
	public void detachGui( java.util.Collection<Content> contents ) {
		long start_time = System.currentTimeMillis();
		
		ContentVC remove_content_vc = null;
		
		java.util.Collection<ContentVC> remove_content_vc_list = new HashSet<ContentVC>();
		
		for( Content content : contents ) {
			remove_content_vc = null;
			for( ContentVC content_vc : content_vcs ) {
				if( content_vc.isContentEquals( content ) ) {
					remove_content_vc = content_vc;
					break;
				}
			}
			
			if( remove_content_vc != null ) {
				remove_content_vc_list.add( remove_content_vc );
				remove_content_vc.destroy();
			}
			//コンテンツのアニメーションと表示を中止
			content.clearUpdateEnable();
			
			m_application.removeTimerUpdateListener( content );
		}
		if( !remove_content_vc_list.isEmpty() ) {
			content_vcs.removeAll( remove_content_vc_list );
		}
		Log.println( "dettachGui time : " + ( System.currentTimeMillis() - start_time ) );
	}
	
	@Override
	public void timerUpdate() {
		long present_time = Time.getInstance().getTime();

		Date present = null;
		Date begin = null;
		Date end = null;
		GroupPluginAdapter adapter_smart;

		//グループのループをまわす
		boolean change = false;
		
		// Iterates over a copy because removeContentGroup and addContentGroup change
		// content_group_vcs inside the loop; a group added this tick is first visited on the next
		// one.
		for( ContentGroupVC content_group_vc : new HashSet<ContentGroupVC>( content_group_vcs ) ) {

			//保持しているsmartリストに含まれているものだけを対応する
			List<GroupPluginAdapter> group_adapter_smart_list = content_group_vc
					.getM_group_plugins_smart();
			
			if ( group_adapter_smart_list != null ) {
				Iterator<GroupPluginAdapter> i_adapter_smart = group_adapter_smart_list.iterator();
				while( i_adapter_smart.hasNext() ) {
					
					change = false;

					adapter_smart = i_adapter_smart.next();

					begin = adapter_smart.getM_date_begin();
					end = adapter_smart.getM_date_end();
					
					// Looping plugins compare month-to-second strings without the year, so the
					// period repeats yearly; fixed-width MMddHHmmss strings sort in the same order
					// as the times they encode.
					if( adapter_smart.isM_loopflag() ) {
						present = new Date( present_time );
						String present_str = m_sdf.format( present );
						String begin_str = m_sdf.format( begin );
						String end_str = m_sdf.format( end );
	
						// ★開始と終了の指定の値次第で処理の順序が反対
						if( end_str.compareTo( begin_str ) <= 0 ) {
							if( present_str.compareTo( end_str ) >= 0
									&& present_str.compareTo( begin_str ) <= 0 ) {
								change = false;
							} else {
								change = true;
							}
						} else {
							if( present_str.compareTo( begin_str ) >= 0
									&& present_str.compareTo( end_str ) <= 0 ) {
								change = true;
							}
						}
					} else {
						// Date型からミリ秒へ変換
						long begintime = begin.getTime();
						long endtime = end.getTime();
	
						if( begintime <= present_time && present_time <= endtime ) {
							change = true;
						}
					}
					
					if( change ) {
						ContentGroup content_group = content_group_vc
								.getM_content_group();
						// Only a different plugin triggers a switch: the current group is removed,
						// one for the active plugin is added with the same smart list, and the
						// scan of that list stops.
						if( content_group.getM_group_plugin() != adapter_smart ) {
							System.out.println( "@@@@@ theme change " );
							removeContentGroup( content_group );
	
							addContentGroup( adapter_smart, group_adapter_smart_list );
							break;
						}
					}
				}
			}				
		}
		
		ContentHelper content_helper = ContentHelper.getInstance();
		ContentHelper.UpdateEvent update_event = ContentHelper.getInstance().update();

		//コンテンツをアタッチするか、デタッチするかを調べる
		for( ServicePluginAdapter service_plugin : m_service_plugins ) {
			updateContentsVisiblity( service_plugin );
		}
		// 不要なコンテンツを削除する
		if( update_event.isValid( ContentHelper.UPDATE_ITEM.SEARCH ) ) {
			Set<ContentGroup> content_groups = m_content_group_manager.getAllContentGroup();
			DateRange delete_range = content_helper.getDeleteRange();
			for( ContentGroup content_group : content_groups ) {
				// checkAndUpdateSearch is called for every group, music groups included, before
				// the music check skips their release.
				if( !content_group.checkAndUpdateSearch() ) {
					//search していないなら destroy しない
					continue;
				} else if( content_group.getServiceID().equals( "SsxMusic") ) {
					//音楽FlyThroughの場合はスキップする
					continue;
				}
				content_group.releaseContents( delete_range );
			}
		}

		// データロードに時間がかかるものは読み込み完了後に登録をおこなう
		synchronized( m_content_collection ) {
			//TimerUpdateListenerには登録されている
			for( Content content : m_time_loading_contents ) {
				//読み込みが完了したかを判定
				if( ( content.getStartTime() != null ) && ( content.getEndTime() != null ) ) {
					//TimerUpdateListenerから除去
					m_application.removeTimerUpdateListener( content );
					
					// Once both times are known, the content leaves the timer callbacks, joins its
					// service's sorted set and restarts that service's force countdown; it gets a
					// view through the normal attach pass.
					String service_id = content.getServiceID();
					TreeSet<Content> service_contents = m_contents_map.get( service_id );
					service_contents.add( content );
					m_content_collection.add( content );
					mb_force_visible_update.get( service_id ).setTimer();
				}
			}
			
			if( !m_content_collection.isEmpty() ) {
				// Finished contents are removed after the loop, because removing them while
				// iterating the set would break its iterator.
				m_time_loading_contents.removeAll( m_content_collection );
				m_content_collection.clear();
			}
		}
	}
	
	/**
	 * This and the XML input methods below delegate to the group manager without further work.
	 */
	public Element getOutputXML( Document document ) {
		return m_content_group_manager.getOutputXML( document );
	}
	
	public void setInputXML1_0( Element xml ) {
		m_content_group_manager.setInputXML1_0( xml );
	}
	
	public void setInputXML1_2( Element xml ) {
		m_content_group_manager.setInputXML1_2( xml );
	}
	
	/**
	 * The focused content keeps its view through full rebuilds and is not detached by the window
	 * pass of its service.
	 */
	public void setFocusContent( Content content ) {
		m_focus_content = content;
	}
	
	// プロキシ設定
	private void updateProxySetting() {
		// Sets or clears the JVM-wide http.proxyHost and http.proxyPort properties, which the
		// standard library reads for HTTP connections opened afterwards.
		SettingStatus setting_status = m_setting.getUserSettingStatus();
		if( setting_status.getUseProxy() ) {
			System.setProperty( PROPERTY_KEY_PROXY_HOST, setting_status.getProxyHost() );
			System.setProperty( PROPERTY_KEY_PROXY_PORT, setting_status.getProxyPortString() );
		} else {
			System.clearProperty( PROPERTY_KEY_PROXY_HOST	);
			System.clearProperty( PROPERTY_KEY_PROXY_PORT	);
		}
	}
	
	/**
	 * Content views are mapped into -1008..-1000 and group views into -1019..-1010, so the two
	 * bands do not overlap.
	 */
	private static final double BACK_CONTENT_Z			= -1000.0;
	private static final double FRONT_CONTENT_Z			= BACK_CONTENT_Z - 8.00;
	private static final double BACK_CONTENT_GROUP_Z	= -1010.0;
	private static final double FRONT_CONTENT_GROUP_Z	= BACK_CONTENT_GROUP_Z - 9.00;
	private static final String PROPERTY_KEY_PROXY_HOST			= "http.proxyHost";
	private static final String PROPERTY_KEY_PROXY_PORT			= "http.proxyPort";
	
	private final DateRange									m_new_date_range					= new DateRange();
	/**
	 * Scratch list shared by both visibility passes, contentsCreated, contentsDestroyed and the
	 * loading step; it is also their lock.
	 */
	private final List<Content>								m_content_collection				= new LinkedList<Content>();
	
	private static ContentLoadController					s_instance							= null;
	private final ChronologyApplication						m_application;
	private final ContentGroupManager						m_content_group_manager;
	private final Setting									m_setting;
	private final Random									m_random							= new Random();
	private final List<ServicePluginAdapter>				m_service_plugins;
	
	/**
	 * Contents whose start or end time was unknown when created, kept in arrival order until
	 * timerUpdate finds both times.
	 */
	private Set<Content>									m_time_loading_contents				= new LinkedHashSet<Content>();
	
	
	//TreeSetを利用することで重複を許さずソートを行う
	private Map<String,TreeSet<Content>>					m_contents_map						= new HashMap<String, TreeSet<Content>>();
	/**
	 * Attached contents of each service in start-time order; its size is compared with the display
	 * limit. The end-ordered map below receives the same additions.
	 */
	private Map<String,TreeSet<Content>>					m_gui_attach_contents_map_start		= new HashMap<String,TreeSet<Content>>();
	private Map<String,TreeSet<Content>>					m_gui_attach_contents_map_end		= new HashMap<String,TreeSet<Content>>();
	//サービスごとの前回更新時の範囲
	private Map<String,DateRange>							m_last_update_date_range			= new TreeMap<String,DateRange>();
	private Map<String,ForceUpdateObject>					mb_force_visible_update				= new HashMap<String,ForceUpdateObject>();
	
	private final Time										m_time								= Time.getInstance();
	
	private Content											m_focus_content						= null;
	
	private final Set<ContentVC>							content_vcs							= new HashSet<ContentVC>();
	private final Set<ContentGroupVC>						content_group_vcs					= new HashSet<ContentGroupVC>();
	
	//音楽・写真コンテンツがビルドされた場合trueにする
	private boolean											m_music_loaded_complete				= false;
	/**
	 * Set by attachGui and changed otherwise only through the setters below.
	 */
	private boolean											m_photo_loaded_complete				= false;
	//テーマ適用時に選択されていた画像や音楽アルバムジャケットが存在する場合は
	//フライスルー時に最優先適用するためにフィールドを作成
	private MusicAlbumInfo									m_selected_album					= null;
	/**
	 * Compared after conversion to a file URI path, and cleared once its content has been given
	 * priority.
	 */
	private String 											m_selected_photo_path				= null;
	
	/**
	 * Destroys and releases every group without stopping music, unlike removeContentGroup, then
	 * empties the group view set.
	 */
	public void removeContentGroupAll() {
		for( ContentGroupVC content_group_vc : content_group_vcs ) {
			
			m_application.removeTimerUpdateListener( content_group_vc.getM_content_group() );
			content_group_vc.getM_content_group().Destroy();
			m_content_group_manager.releaseContentGroup( content_group_vc.getM_content_group() );
		}
		content_group_vcs.clear();
	}
	
	/**
	 * 	テーマ保存バージョン対応
	 * @param xml
	 */
	public int setInputXML1_5( Element xml ) {
		// Returns the number of themes the manager reports as loaded.
		int loaded_theme_num = m_content_group_manager.setInputXML1_5( xml );
		return loaded_theme_num;
	}
	
	public List<ServicePluginAdapter> getM_service_plugins() {
		return m_service_plugins;
	}
	
	/**
	 * Placement, the 20-group limit and the music cruise handling match the single-argument
	 * overload. Here the view receives the smart plugin list that timerUpdate scans for time-based
	 * switching, plus the info photo path when it is non-empty; artist and genre selection are not
	 * copied.
	 */
	public ContentGroup addContentGroup( GroupPluginAdapter group_plugin, List<GroupPluginAdapter> group_plugin_list ) {
		ContentGroup group = m_content_group_manager.findContentGroup( group_plugin.getID() );
		if( group == null ) {
			
			Set<ContentGroup> all_group = m_content_group_manager.getAllContentGroup();
			
			//テーマは選択可能分まで
			if( all_group.size() < 20 ) {
				//テーマの表示位置を決定する
				List<Double> positions = new LinkedList<Double>();
				positions.add( -m_application.getDisplayHeight() / 2.0 );
				positions.add( m_application.getDisplayHeight() / 2.0 );
				for( ContentGroup a_group : all_group ) {
					// 画面のそとにある座標は無視する
					double position = a_group.getLocation();
					if( -m_application.getDisplayHeight() / 2.0 < position &&
						position < m_application.getDisplayHeight() / 2.0 ) {
						positions.add( position );
					}
				}
				Collections.sort( positions );
				double max_space = 0.0;
				double location = 0.0;
				Iterator<Double> iter = positions.iterator();
				if( iter.hasNext() ) {
					double last = iter.next();
					while( iter.hasNext() ) {
						double next = iter.next();
						if( max_space < next - last ) {
							max_space = next - last;
							location = ( next + last ) / 2.0;
						}
						last = next;
					}
				}

				group = m_content_group_manager.createContentGroup( group_plugin );
				group.setLocation( location );
				m_application.addTimerUpdateListener( group );
				ContentGroupVC content_group_vc = new ContentGroupVC(
						m_application, group);
				content_group_vc.setM_group_plugins_smart( group_plugin_list );

				String path = group_plugin.getM_infophoto_path();
				if( path != null && path.length() != 0  ) {
					content_group_vc.setM_info_photo_path( path );
				}
				
				RankingInfo ranking = group_plugin.getM_ranking();
				if( ranking != null ) {
					content_group_vc.setM_ranking( ranking );

				}
				content_group_vcs.add(content_group_vc);
				
				//音楽テーマ登録時に現在自動周遊中の場合は終了する
				if( content_group_vc.getM_content_group().getServiceID().equals( "SsxMusic" ) ) {
					if (TimeController.getInstance().isAutoCruise()) {
						TimeController.getInstance().autoCruiseEnd();
					}
				}
			} else {
				DialogThread.m_dialog_thread = null;
				DialogThread.m_dialog_thread = new DialogThread(
						"x-Chronology", ChronologyResource.getResourceBundle()
								.getString( "ErrorMessageMaxKeyword" ));
				
				DialogThread.m_dialog_thread.start();
			}
		}
		
		return group;
	}
	
	/**
	 * Used only by timerUpdate to compare looping periods within a year.
	 */
	SimpleDateFormat m_sdf = new SimpleDateFormat( "MMddHHmmss" );
	
	private boolean m_pause = false;
	/**
	 * While paused, each service's force countdown runs down; the first tick after unpausing
	 * resets them all.
	 */
	public void setPause( boolean pause ) {
		m_pause = pause;
	}
	
	public int getContent_group_num() {
		return content_group_vcs.size();
	}
    
    /**
     * Returns the live set rather than a copy, so changes through it reach timerUpdate and the z
     * remapping.
     */
    public Set<ContentGroupVC> getContent_group_vcs() {
    	return content_group_vcs;
    }
	
	/**
	 * Returns the live per-service map; changing its sets changes what the visibility passes can
	 * attach.
	 */
	public Map<String,TreeSet<Content>> getM_contents_map() {
		return m_contents_map;
	}
	
	public Set<ContentVC> getContent_vcs() {
		return content_vcs;
	}
	
	public boolean isM_music_loaded_complete() {
		return m_music_loaded_complete;
	}
	
	public void setM_music_loaded_complete( boolean m_music_loaded_complete ) {
		this.m_music_loaded_complete = m_music_loaded_complete;
	}
	
	public boolean isM_photo_loaded_complete() {
		return m_photo_loaded_complete;
	}
	
	public void setM_photo_loaded_complete( boolean m_photo_loaded_complete ) {
		this.m_photo_loaded_complete = m_photo_loaded_complete;
	}
	
	public MusicAlbumInfo getM_selected_album() {
		return m_selected_album;
	}
	
	public void setM_selected_album( MusicAlbumInfo m_selected_album ) {
		this.m_selected_album = m_selected_album;
	}
	
	public String getM_selected_photo_path() {
		return m_selected_photo_path;
	}
	
	/**
	 * テーマ適用時に画像テーマでサムネール画像をクリックした場合
	 * @param m_selected_photo_path
	 */
	public void setM_selected_photo_path( String m_selected_photo_path ) {
		this.m_selected_photo_path = m_selected_photo_path;
	}
}
