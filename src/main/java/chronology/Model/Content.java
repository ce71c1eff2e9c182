/*
 * Wraps one content plugin adapter and loads its start and end time, thumbnail, large image,
 * title, user name, URIs, links and comments lazily on the ExecutorManager. Each getter returns
 * the cached value, or null (or a list still being filled) while it submits a task and keeps its
 * Future. Each timer tick, timerUpdate runs update(), which takes the result of at most one
 * finished Future, caches it and notifies Observers with a MessageType. Group membership and focus
 * decide whether a tick destroys the content instead, and the timer thread and worker tasks share
 * the Future, iterator and batch fields.
 */
package chronology.Model;

import chronology.CommunicationThread;
import chronology.ExecutorManager;
import chronology.ExecutorManager.KIND;
import chronology.ServicePlugin.ServicePluginIF;
import chronology.ServicePluginAdapter.CommentAdapter;
import chronology.ServicePluginAdapter.ContentPluginAdapter;
import chronology.ServicePluginAdapter.GroupPluginAdapter;

import framework.TimerUpdateListener;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import log.Log;

import setting.DirectoryConfiguration;

public class Content extends Observable implements TimerUpdateListener{

	/**
	 * Passed as the argument of notifyObservers so an observer can tell which piece of data
	 * arrived or what changed.
	 */
	public static enum MessageType{
		DESTROYED,
		TIME_LOADED,
		THUMBNAIL_LOADED,
		LARGE_IMAGE_LOADED,
		TITLE_NAME_LOADED,
		USER_NAME_LOADED,
		RELATED_URI_LOADED,
		USER_RELATED_URI_LOADED,
		LINK_INFO_ADDED,
		COMMENT_INFO_ADDED,
		POSITION_CHANGED,
	}
	
	/**
	 * コンストラクタ
	 * @param content_plugin Contentクラスがラップすべきプラグインのインターフェイス
	 */
	public Content(ContentPluginAdapter content_plugin) {
		// Every lazily loaded value is read through this adapter, which is fixed for the object's
		// lifetime.
		m_content_plugin = content_plugin;
	}
	
	/**
	 * 削除
	 */
	public void Destroy(){
		//通知
		setChanged();
		// Observers are notified before anything is cleared; java.util.Observable calls them
		// synchronously, so they can still read the cached values while reacting.
		notifyObservers(MessageType.DESTROYED);
		
		//削除
		clearFutureObjects();
		
		m_thumbnail_image = null;
		m_large_image = null;
		m_title_name = null;
		m_user_name = null;
		m_related_uri = null;
		m_user_related_uri = null;
		m_link_infos = null;
		m_comment_infos = null;
	}

	/**
	 * コンテンツ情報のクリア
	 */
	public void clearContentInfo(){
		// Clears the same data as Destroy but sends no notification; m_date_start and m_date_end
		// are kept, so the times stay cached while other data reloads on the next getter call.
		clearFutureObjects();
		
		m_thumbnail_image = null;
		m_large_image = null;
		m_title_name = null;
		m_user_name = null;
		m_related_uri = null;
		m_user_related_uri = null;
		m_link_infos = null;
		m_comment_infos = null;
	}
		
	
	/**
	 * Futureオブジェクトの削除
	 */
	private void clearFutureObjects(){
		// cancel(false) lets a running task finish but drops its result; nulling the Future lets
		// the next getter submit a fresh task.
		if(m_date_future != null){
			if(!m_date_future.isCancelled()){
				m_date_future.cancel(false);		
			}
			m_date_future = null;
		}
		
		cancelSmallImage();
		
		cancelDetailData();
	}

	/**
	 * Only a pending thumbnail load is cancelled; an already cached m_thumbnail_image is kept.
	 */
	public void cancelSmallImage() {
		if(m_thumbnail_future != null){
			if(!m_thumbnail_future.isCancelled()){
				m_thumbnail_future.cancel(false);		
			}
			m_thumbnail_future = null;
		}
	}

	/**
	 * Title, user name and both URIs keep their cached values; only pending loads are dropped.
	 */
	public void cancelDetailData() {
		if(m_title_name_future != null){
			if(!m_title_name_future.isCancelled()){
				m_title_name_future.cancel(false);		
			}
			m_title_name_future = null;
		}
		
		if(m_user_name_future != null){
			if(!m_user_name_future.isCancelled()){
				m_user_name_future.cancel(false);		
			}
			m_user_name_future = null;
		}
		
		if(m_related_uri_future != null){
			if(!m_related_uri_future.isCancelled()){
				m_related_uri_future.cancel(false);		
			}
			m_related_uri_future = null;
		}
		
		if(m_user_related_uri_future != null){
			if(!m_user_related_uri_future.isCancelled()){
				m_user_related_uri_future.cancel(false);		
			}
			m_user_related_uri_future = null;
		}

		if(m_comments_future != null){
			if(!m_comments_future.isCancelled()){
				m_comments_future.cancel(false);		
			}
			m_comments_future = null;
			
			// The partly filled comment list is discarded with its Future because the iterator
			// cannot be resumed; the next getCommentInfos call builds a new list and a new
			// iterator. A list whose loading already finished is kept.
			m_comment_infos = null;
		}
		
		if(m_links_future != null){
			if(!m_links_future.isCancelled()){
				m_links_future.cancel(false);		
			}
			m_links_future = null;
			
			m_link_infos = null;
		}
	}
	
	
	/**
	 * Also the basis of hashCode.
	 */
	public String getID(){
		return m_content_plugin.getID();
	}
	
	public String getServiceID(){
		return m_content_plugin.getServiceID();
	}

	/**
	 * タイマーによる情報更新を有効にする
	 */
	public void setUpdateEnable(){
		// While set, timerUpdate polls Futures even when the content is not focused.
		mb_update_enable = true;
	}
	
	/**
	 * タイマーによる情報更新を無効にする
	 */
	public void clearUpdateEnable(){
		mb_update_enable = false;
	}

	/**
	 * コンテンツが所属するグループを登録する
	 * @param content_group 登録するグループ
	 */
	public void addGroup(ContentGroup content_group){
		// A HashSet ignores a duplicate add. Once the set is empty and focus is off, the next
		// timerUpdate destroys the content.
		m_content_groups.add(content_group);
	}

	/**
	 * コンテンツが所属するグループを削除する
	 * @param content_group 削除するグループ
	 */
	public void removeGroup(ContentGroup content_group){
		m_content_groups.remove(content_group);
	}

	/**
	 * コンテンツが所属するグループ情報を取得する
	 * @return コンテンツが所属するすべてのグループ
	 */
	public Set<ContentGroup> getContentGroups(){
		// A read-only view, so later addGroup and removeGroup calls show up in a set the caller
		// already holds.
		return Collections.unmodifiableSet(m_content_groups);
	}

	/**
	 * コンテンツの開始時間を取得する
	 * @return コンテンツの開始時間
	 */
	public Long getStartTime(){
		// Returns null until update() has stored m_date_start. The first call submits a start-date
		// load on m_date_future, which getEndTime shares, so only one time load runs at a time.
		Long result = null;
		if(m_date_start == null){
			if(m_date_future == null){
				m_date_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_TIME, new Callable<Date>() {
					@Override
					public Date call() throws Exception {
						return m_content_plugin.getStartDate();
					}
				});
			}
		}else{
			result = m_date_start.getTime();
		}
		return result;
	}
	
	/**
	 * コンテンツの終了時刻を取得する
	 * @return コンテンツの終了時刻
	 */
	public Long getEndTime(){
		Long result = null;
		if(m_date_end == null){
			if(m_date_future == null){
				m_date_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_TIME, new Callable<Date>() {
					@Override
					public Date call() throws Exception {
						// If the start is still unknown, the task fetches the start date, because
						// update() stores the first result of m_date_future into m_date_start and
						// then chains the end-date load itself.
						return m_date_start == null ? m_content_plugin.getStartDate() : m_content_plugin.getEndDate();
					}
				});
			}
		}else{
			result = m_date_end.getTime();
		}
		return result;
	}
	
	/**
	 * コンテンツの縮小画像を取得する
	 * @return コンテンツの縮小画像
	 */
	public Image getSmallImage() {
		// Returns null until update() stores the finished thumbnail. Repeated calls while loading
		// submit nothing new because m_thumbnail_future is non-null.
		if(m_thumbnail_image == null){
			if(m_thumbnail_future == null){
				m_thumbnail_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_THUMBNAIL, new Callable<Image>() {
					@Override
					public Image call() throws Exception {
						return m_content_plugin.getThumbnail();
					}
				});
			}
		}
		return m_thumbnail_image;
	}

	/**
	 * コンテンツの拡大画像を取得する
	 * @return コンテンツの拡大画像
	 */
	public Image getLargeImage(String filepath){
		if(m_large_image == null){
			// TIFF and BMP files are converted to a scaled JPEG in a temporary folder and read
			// back. The result is returned directly and not cached in m_large_image.
			// Only Windows converts through the host; elsewhere the plugin's image is read directly.
			if(File.separatorChar == '\\' && (filepath.endsWith(".tiff")||
					filepath.endsWith(".TIFF")||
					filepath.endsWith(".TIF")||
					filepath.endsWith(".tif")||
					filepath.endsWith(".bmp")||
					filepath.endsWith(".BMP"))){
				//変換後のファイルを保存するフォルダを作成（存在を確認し、無ければ作成する
				File xch_directory = new File(DirectoryConfiguration.MY_DOCUMENT_DIRECTORY+File.separator+"x-Chronology"+File.separator+"temporary");
				if(!xch_directory.exists())
					xch_directory.mkdir();
				Image image = null;
				// Drops the first character, for example "/C:/pics/a.tif" becomes "C:/pics/a.tif".
				filepath = filepath.substring(1);
				
				// Cuts at the first dot, adds ".jpg" and keeps only the part from the last slash:
				// "C:/pics/a.tif" gives "C:/pics/a.jpg", then "/a.jpg", which is appended to the
				// temporary folder.
				String dest_path = filepath.substring(0,filepath.indexOf("."));
				dest_path += ".jpg";
				dest_path = dest_path.substring(dest_path.lastIndexOf("/"));
				dest_path = xch_directory.toString()+dest_path;
				
				String source_path = filepath.replace("/", "\\");
				dest_path = dest_path.replace("/", "\\");
				System.out.println("ConvertPhoto source_path " + source_path + " dest_path " + dest_path);
				
				String pixel_xy = CommunicationThread.getInstance().getSizeAllYearPhotoInfo(filepath);
				System.out.println("pixel_xy " + pixel_xy);
				
				if(pixel_xy!=null){ //画像情報が取得できた
					// The size string is parsed as "width height" separated by one space; anything
					// else makes parseInt throw.
					String[] xy = pixel_xy.split(" ");
					int width = Integer.parseInt(xy[0]);
					int height = Integer.parseInt(xy[1]);
					
					// Fits the image into 540x960 and keeps the aspect ratio. For 4000x3000,
					// 4000*960 > 3000*540, so height = 3000*540/4000 = 405 and width = 540. For
					// 600x2000 the else branch gives width = 600*960/2000 = 288 and height = 960.
					if (width > 540 || height > 960) {
						if (width * 960 > height * 540) {
							height = (height * 540) / width;
							width = 540;
						} else {
							width = (width * 960) / height;
							height = 960;
						}
					}
					
					// Integer division can reach zero: 1000x1 gives height = 540/1000 = 0, so
					// nothing is converted and null is returned.
					if (width != 0 && height != 0){
						CommunicationThread.getInstance().ConvertPhoto(source_path, dest_path,width,height);
						
						try {
							File image_file = new File(dest_path);
							image = javax.imageio.ImageIO.read(image_file);
							// The temporary JPEG is deleted once it has been read into memory, so
							// the folder does not fill up.
							image_file.delete();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Not cached, so each call for such a file repeats the conversion.
				return image;
			}else{
				// Same lazy load as getLargeImage(); the filepath is not used here.
				if(m_large_image_future == null){
					m_large_image_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_UI, new Callable<Image>() {
						@Override
						public Image call() throws Exception {
							return m_content_plugin.getImage();
						}
					});
				}
			}
		}
		return m_large_image;
	}
	
	/**
	 * Uses the KIND_LOAD_UI queue, unlike the thumbnail's KIND_LOAD_THUMBNAIL. Returns null until
	 * update() stores the result.
	 */
	public Image getLargeImage(){
		if(m_large_image == null){
			if(m_large_image_future == null){
				m_large_image_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_UI, new Callable<Image>() {
					@Override
					public Image call() throws Exception {
						return m_content_plugin.getImage();
					}
				});
			}
		}
		return m_large_image;
	}
	
	/**
	 * コンテンツの情報提供者を取得する
	 */
	public final String getUserName() {
		// Returns null until update() stores a non-null result. A null result or a failure leaves
		// both field and Future null, so the next call retries.
		if(m_user_name == null){
			if(m_user_name_future == null){
				m_user_name_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_DETAILS, new Callable<String>() {
					@Override
					public String call() throws Exception {
						return m_content_plugin.getUserName();
					}
				});
			}
		}
		return m_user_name;
	}
	
	/**
	 * コンテンツのタイトルを取得する
	 */
	public final String getTitleName(){
		// Same retry rule as getUserName, for the title.
		if(m_title_name == null){
			if(m_title_name_future == null){
				m_title_name_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_DETAILS, new Callable<String>() {
					@Override
					public String call() throws Exception {
						return m_content_plugin.getTitle();
					}
				});
			}
		}
		return m_title_name;
	}
	
	/**
	 * コンテンツに関連するURIを取得する
	 */
	public URI getContentUri(){
		// Same pattern for the content URI, delivered with RELATED_URI_LOADED.
		if(m_related_uri == null){
			if(m_related_uri_future == null){
				m_related_uri_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_DETAILS, new Callable<URI>() {
					@Override
					public URI call() throws Exception {
						return m_content_plugin.getRelatedURI();
					}
				});
			}
		}
		return m_related_uri;
	}
	
	/**
	 * コンテンツの情報提供者に関連するURIを取得する
	 */
	public URI getOwnerUri(){
		// Same pattern for the owner URI, delivered with USER_RELATED_URI_LOADED.
		if(m_user_related_uri == null){
			if(m_user_related_uri_future == null){
				m_user_related_uri_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_DETAILS, new Callable<URI>() {
					@Override
					public URI call() throws Exception {
						return m_content_plugin.getUserRelatedURI();
					}
				});
			}
		}
		return m_user_related_uri;
	}
	
	/**
	 * The first call returns an empty list and creates the iterator on the calling thread. Each
	 * task turns one batch of group adapters into LinkInfos in m_links_data and returns whether
	 * more remain; update() merges each batch and submits the next. The returned view shows links
	 * added later.
	 */
	public List<LinkInfo> getLinkInfos(){
		//初回呼び出し
		if(m_link_infos == null){
			m_link_infos = new LinkedList<LinkInfo>();
			
			if(m_links_future == null){
				//取得したいデータを取得するイテレータを作る
				m_links_iterator = m_content_plugin.createRelatedGroupsIterator();
				
				m_links_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_DETAILS, new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						Boolean has_next = m_links_iterator.hasNext(); 
						if(has_next){
							//リンク情報を取得
							List<GroupPluginAdapter> group_plugins = m_links_iterator.next();
							for(GroupPluginAdapter group_plugin: group_plugins){
								LinkInfo link_info = new LinkInfo(group_plugin);
								m_links_data.add(link_info);
							}
							
							has_next = m_links_iterator.hasNext();
						}
						return has_next;
					}
				});
			}
		}
		return Collections.unmodifiableList(m_link_infos);
	}
	
	/**
	 * Like getLinkInfos, but the task replaces m_comments_data with the whole batch and update()
	 * appends it in order.
	 */
	public List<CommentAdapter> getCommentInfos(){
		//初回呼び出し
		if(m_comment_infos == null){
			m_comment_infos = new LinkedList<CommentAdapter>();
			
			if(m_comments_future == null){
				//取得したいデータを取得するイテレータを作る
				m_comments_iterator = m_content_plugin.createRelatedCommentsIterator();
				
				m_comments_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_DETAILS, new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						Boolean has_next = m_comments_iterator.hasNext(); 
						if(has_next){
							//コメント情報を取得
							m_comments_data = m_comments_iterator.next();
							
							has_next = m_comments_iterator.hasNext();
						}
						return has_next;
					}
				});
			}
		}
		return Collections.unmodifiableList(m_comment_infos);
	}
	
	public Image getWebLinkIcon(ServicePluginIF.ButtonIconType type){
		return m_content_plugin.getWebLinkIcon(type);
	}
	
	public final double getLocation() {
		return m_location;
	}

	/**
	 * Notifies POSITION_CHANGED on every call, even when the value is unchanged.
	 */
	public final void setLocation(double location) {
		m_location = location;
		setChanged();
		notifyObservers(MessageType.POSITION_CHANGED);
	}
	

	public boolean isFocus() {
		return m_focus;
	}

	/**
	 * Sends no notification. Focus keeps the content from being destroyed and keeps timerUpdate
	 * polling.
	 */
	public void setFocus(boolean is_focus) {
		m_focus = is_focus;
	}
	
	@Override
	public final void timerUpdate(){
		if(destroyEnable()){
			//何にも所属しないことが分かればすぐに削除
			Destroy();
		}else if(mb_update_enable || m_focus || m_date_future != null){
			//更新有効時、フォーカス時、時刻取得中のみ更新する
			update();
		}
	}

	/**
	 * @return trueなら削除可能、falseなら削除不能 
	 */
	public final boolean destroyEnable() {
		// True only when the content belongs to no group and is not focused.
		if(m_content_groups.isEmpty() && !m_focus)
			return true;
		else
			return false;
	}

	/**
	 * 情報の更新
	 */
	private void update() {
		// At most one branch runs per call, in this priority: time, thumbnail, large image, title,
		// user name, content URI, owner URI, comments, links. A Future is read only when isDone(),
		// so get() does not block the timer thread.
		if(m_date_future != null && m_date_future.isDone()){
			if(m_date_start == null){
				try {
					m_date_start = m_date_future.get();
					if(m_date_end == null){
						// Reuses m_date_future for the end-date load; TIME_LOADED waits until the
						// end is known.
						m_date_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_TIME, new Callable<Date>() {
							@Override
							public Date call() throws Exception {
								return m_content_plugin.getEndDate();
							}
						});
					}else{
						// Reached when the end was set earlier, for example through setM_date_end,
						// so time loading ends here.
						m_date_future = null;
						if(m_date_start != null){
							setChanged();
							notifyObservers(MessageType.TIME_LOADED);
						}
					}
				} catch (InterruptedException e) {
					Log.print(e);
					// The start stays null, so the next getStartTime or getEndTime call submits
					// again.
					m_date_future = null;
				} catch (ExecutionException e) {
					Log.print(e);
					m_date_future = null;
				}
			}else if(m_date_end == null){
				try {
					m_date_end = m_date_future.get();
					if(m_date_end != null){
						setChanged();
						notifyObservers(MessageType.TIME_LOADED);
					}
				} catch (InterruptedException e) {
					Log.print(e);
				} catch (ExecutionException e) {
					Log.print(e);
				}
				// Cleared whatever the outcome; if the end is still null, the next getEndTime call
				// submits a task that fetches the end date directly, since the start is set.
				m_date_future = null;
			}
		}else if(m_thumbnail_future != null && m_thumbnail_future.isDone()){
			try {
				m_thumbnail_image = m_thumbnail_future.get();
				// A null thumbnail is stored without notification, and the next getSmallImage call
				// resubmits.
				if(m_thumbnail_image != null){
					setChanged();
					notifyObservers(MessageType.THUMBNAIL_LOADED);
				}
			} catch (InterruptedException e) {
				Log.print(e);
			} catch (ExecutionException e) {
				Log.print(e);
			}
			m_thumbnail_future = null;
		}else if(m_large_image_future != null && m_large_image_future.isDone()){
			try {
				m_large_image = m_large_image_future.get();
				if(m_large_image != null){
					setChanged();
					notifyObservers(MessageType.LARGE_IMAGE_LOADED);
				}
			} catch (InterruptedException e) {
				Log.print(e);
			} catch (ExecutionException e) {
				Log.print(e);
			}
			m_large_image_future = null;
		}else if(m_title_name_future != null && m_title_name_future.isDone()){
			try {
				m_title_name = m_title_name_future.get();
				if(m_title_name != null){
					setChanged();
					notifyObservers(MessageType.TITLE_NAME_LOADED);
				}
			} catch (InterruptedException e) {
				Log.print(e);
			} catch (ExecutionException e) {
				Log.print(e);
			}
			m_title_name_future = null;
		}else if(m_user_name_future != null && m_user_name_future.isDone()){
			try {
				m_user_name = m_user_name_future.get();
				if(m_user_name != null){
					setChanged();
					notifyObservers(MessageType.USER_NAME_LOADED);
				}
			} catch (InterruptedException e) {
				Log.print(e);
			} catch (ExecutionException e) {
				Log.print(e);
			}
			m_user_name_future = null;
		}else if(m_related_uri_future != null && m_related_uri_future.isDone()){
			try {
				m_related_uri = m_related_uri_future.get();
				if(m_related_uri != null){
					setChanged();
					notifyObservers(MessageType.RELATED_URI_LOADED);
				}
			} catch (InterruptedException e) {
				Log.print(e);
			} catch (ExecutionException e) {
				Log.print(e);
			}
			m_related_uri_future = null;
		}else if(m_user_related_uri_future != null && m_user_related_uri_future.isDone()){
			try {
				m_user_related_uri = m_user_related_uri_future.get();
				if(m_user_related_uri != null){
					setChanged();
					notifyObservers(MessageType.USER_RELATED_URI_LOADED);
				}
			} catch (InterruptedException e) {
				Log.print(e);
			} catch (ExecutionException e) {
				Log.print(e);
			}
			m_user_related_uri_future = null;
		}else if(m_comments_future != null && m_comments_future.isDone()){
			try {
				// The Boolean tells whether the iterator has more batches; the batch itself is in
				// m_comments_data.
				Boolean has_next = m_comments_future.get();
				m_comment_infos.addAll(m_comments_data);
				
				boolean is_changed = false;
				if(m_comments_data.size() > 0){
					is_changed = true;
				}
				// Emptied so the same batch is not appended twice.
				m_comments_data.clear();
				
				if(has_next){
					m_comments_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_DETAILS, new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							// hasNext is not checked again, because the previous task returned
							// true.
							m_comments_data = m_comments_iterator.next();
							
							return m_comments_iterator.hasNext();
						}
					});
				}else
					m_comments_future = null;
				
				if(is_changed){
					setChanged();
					// Sent after the next batch is submitted, so observers reading the list see
					// this batch already appended.
					notifyObservers(MessageType.COMMENT_INFO_ADDED);
				}
			} catch (InterruptedException e) {
				Log.print(e);
				m_comments_future = null;
			} catch (ExecutionException e) {
				Log.print(e);
				m_comments_future = null;
			}
		}else if(m_links_future != null && m_links_future.isDone()){
			try {
				Boolean has_next = m_links_future.get();
				
				boolean is_changed = false;
				if(m_links_data.isEmpty() == false){
					for(LinkInfo link_info : m_links_data){
						//挿入位置をランダムに決める
						int index = s_random.nextInt(m_link_infos.size() + 1);
						m_link_infos.add(index, link_info);
					}
					is_changed = true;
				}
				m_links_data.clear();
					
				if(has_next){
					m_links_future = ExecutorManager.getInstance().submit(KIND.KIND_LOAD_DETAILS, new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							List<GroupPluginAdapter> group_plugins = m_links_iterator.next();
							for(GroupPluginAdapter group_plugin : group_plugins){
								LinkInfo link_info = new LinkInfo(group_plugin);
								m_links_data.add(link_info);
							}
							
							return m_links_iterator.hasNext();
						}
					});
				}else
					m_links_future = null;
				
				if(is_changed){
					setChanged();
					notifyObservers(MessageType.LINK_INFO_ADDED);
				}
			} catch (InterruptedException e) {
				Log.print(e);
				m_links_future = null;
			} catch (ExecutionException e) {
				Log.print(e);
				m_links_future = null;
			}
		}
	}

	@Override
	public int hashCode() {
		// Hashes by the plugin ID, so two Content objects for the same ID share a hash bucket.
		return getID().hashCode();
	}

	
	
	/**
	 * One generator shared by all instances, used only for link insertion positions.
	 */
	private static final Random s_random = new Random();
	private final ContentPluginAdapter m_content_plugin;
	/**
	 * The groups this content belongs to; an empty set makes it eligible for destruction.
	 */
	private final Set<ContentGroup> m_content_groups = new HashSet<>();
	private boolean mb_update_enable = false;
	private boolean m_focus = false;
	
	
	/**
	 * Holds the start-date load, then the end-date load, never both.
	 */
	private Future<Date> m_date_future = null;
	private Future<Image> m_thumbnail_future = null;
	private Future<Image> m_large_image_future = null;
	
	private Future<String> m_title_name_future = null;
	private Future<String> m_user_name_future = null;
	private Future<URI> m_related_uri_future = null;
	private Future<URI> m_user_related_uri_future = null;
	private Future<Boolean> m_comments_future = null;
	private Future<Boolean> m_links_future = null;
	
	private Iterator<List<CommentAdapter>> m_comments_iterator = null;
	/**
	 * Written by the worker task and read and cleared by update(), which only touches it once the
	 * task's Future is done.
	 */
	private List<CommentAdapter> m_comments_data = new LinkedList<>();
	
	private Iterator<List<GroupPluginAdapter>> m_links_iterator = null;
	/**
	 * Batch buffer for links, filled by the worker task and drained by update() in the same way.
	 */
	private List<LinkInfo> m_links_data = new LinkedList<>();
	
	private Date m_date_start = null;
	private Date m_date_end = null;
	private Image m_thumbnail_image = null;
	private Image m_large_image = null;
	
	private String m_title_name = null;
	private String m_user_name = null;
	private URI m_related_uri = null;
	private URI m_user_related_uri = null;
	/**
	 * Null means never requested or cleared; an empty list means loading has started.
	 */
	private List<LinkInfo> m_link_infos = null;
	private List<CommentAdapter> m_comment_infos = null;
	private double m_location = 0;

	MusicAlbumInfo album_info;
	/**
	 * Plain stored values; nothing in this class reads them.
	 */
	private long play_range_L;
	private long play_range_R;
	
	public MusicAlbumInfo getAlbum_info() {
		return album_info;
	}

	public void setAlbum_info(MusicAlbumInfo album_info) {
		this.album_info = album_info;
	}

	public long getPlay_range_L() {
		return play_range_L;
	}

	public void setPlay_range_L(long play_range_L) {
		this.play_range_L = play_range_L;
	}

	public long getPlay_range_R() {
		return play_range_R;
	}

	public void setPlay_range_R(long play_range_R) {
		this.play_range_R = play_range_R;
	}


	/**
	 * Clears only the cached image. The next getLargeImage call reloads it if no load is pending.
	 */
	public void clearLargeImage(){
		m_large_image = null;
	}

	/**
	 * A start set here makes getStartTime return it without loading, and decides which branch
	 * update() takes for a pending time Future.
	 */
	public void setM_date_start(Date m_date_start) {
		this.m_date_start = m_date_start;
	}

	/**
	 * An end set here lets update() finish time loading right after the start arrives.
	 */
	public void setM_date_end(Date m_date_end) {
		this.m_date_end = m_date_end;
	}

	/**
	 * A plain flag with no effect inside this class, like force_visible below.
	 */
	private boolean in_play_flag = false;
	
	public boolean isIn_play_flag() {
		return in_play_flag;
	}

	public void setIn_play_flag(boolean in_play_flag) {
		this.in_play_flag = in_play_flag;
	}

	private boolean force_visible = false;
	
	public boolean isForce_visible() {
		return force_visible;
	}

	public void setForce_visible(boolean force_visible) {
		this.force_visible = force_visible;
	}

	/**
	 * Stored only; no loading in this class uses it.
	 */
	private URI m_file_uri = null;
	
	public URI getM_file_uri() {
		return m_file_uri;
	}

	public void setM_file_uri(URI m_file_uri) {
		this.m_file_uri = m_file_uri;
	}


}
