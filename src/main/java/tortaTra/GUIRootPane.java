/*
 * Hosts a GUIComponent tree inside one actively rendered JFrame and maps a logical display area
 * onto whatever size the frame currently has. The constructor builds the frame and wires the AWT
 * adapters; show() must run before any frame is painted, because only then is the double-buffer
 * strategy created that updateRoot() draws into. Each updateRoot() call runs the tree's update
 * pass, including the mouse-over tracking in updateComponent(), then paints into the back buffer
 * and flips it. Resizes, full-screen switches and custom frame or menu changes all flow through
 * updateContentInsets(), displayResized() and updateTranslateTransform(), which keep the logical
 * size, content-pane position and scale consistent. Mouse, key and input-method events are routed
 * to the drag, focus and click targets that the inherited hit checks return.
 */
package tortaTra;

import java.awt.BufferCapabilities;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.TextHitInfo;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.im.InputContext;
import java.awt.im.InputMethodRequests;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import log.Log;

public class GUIRootPane extends GUIComponent {
    /**
     * Chooses how the logical display size relates to the frame, as applied in
     * updateTranslateTransform: ACTUAL_SIZE draws at scale 1 and lets the logical size follow the
     * frame, WIDTH_FIXED keeps the logical width and scales both axes by the frame-to-logical
     * width ratio, HEIGHT_FIXED does the same from the height, and FRAME_FITTING keeps both
     * logical sizes and stretches each axis on its own.
     */
    public enum AspectType {
        ACTUAL_SIZE,
        WIDTH_FIXED,
        HEIGHT_FIXED,
        FRAME_FITTING
    }

    /**
     * Receives every left or right mouse release anywhere in the frame, even when no component was
     * hit; x and y are the raw frame pixel coordinates of the release and parent is whatever
     * releaseCheck returned, which may be null.
     */
    public interface GUIAnywhereClickedListener {
        enum Button {
            BUTTON_LEFT,
            BUTTON_RIGHT
        }

        void anywhereClicked(Button button, double x, double y, GUIComponent parent);
    }

    /**
     * Initial logical content size; the constructor sizes the frame to this plus the content
     * insets.
     */
    private static final int s_default_display_width = 695;
    private static final int s_default_display_height = 390;
    /**
     * Shared empty iterator handed to the input method whenever it asks for selected text.
     */
    private static final AttributedCharacterIterator EMPTY_TEXT = (new AttributedString("")).getIterator();

    private final GUIRootFrame m_frame;
    private final GraphicsDevice m_graphics_device;
    /**
     * Stays null until show() first makes the frame visible, and updateRoot draws nothing while it
     * is null.
     */
    private BufferStrategy m_buffer_strategy = null;

    private GUIFrame m_custom_frame_ui = null;
    private GUIMenu m_custom_menu_ui = null;
    private GUIContentPane m_content_pane = new GUIContentPane();
    private GUICursorManager m_cursor_manager = null;

    /**
     * Fully transparent 16x16 cursor built in the constructor; setCursor(null) installs it so a
     * null cursor hides the pointer instead of restoring the default one.
     */
    private final Cursor m_null_cursor;
    private AspectType m_aspect_type = AspectType.ACTUAL_SIZE;
    /**
     * Logical width and height of the content area in content-pane units, not frame pixels; they
     * differ from the frame's inner size whenever the scale in updateTranslateTransform is not 1.
     */
    private double m_content_pane_width = s_default_display_width;
    private double m_content_pane_height = s_default_display_height;

    /**
     * Windowed bounds saved when entering full screen so setFullScreen(false) can put the frame
     * back where it was.
     */
    private int m_window_mode_frame_x;
    private int m_window_mode_frame_y;
    private int m_window_mode_frame_width;
    private int m_window_mode_frame_height;

    /**
     * Passed to updateScreenLocalTransform on every updateRoot call as the starting
     * screen-to-local mapping for the tree.
     */
    private AffineTransform m_translate_transform = new AffineTransform();
    private AffineTransform m_inverse_translate_transform = new AffineTransform();
    /**
     * The content insets are the frame insets plus the custom frame's insets plus the custom
     * menu's insets, while the inner border insets stop before the menu; both are rebuilt together
     * by updateContentInsets.
     */
    private Insets m_content_pane_insets = null;
    private Insets m_inner_border_insets = null;

    /**
     * Component under the pointer at the last update pass, used to decide between mouseOut/mouseIn
     * and mouseMove notifications.
     */
    private GUIComponent m_mouse_over_component = null;
    /**
     * Drag targets are tracked per button so a left and a right drag can run at once; each is set
     * on press and cleared on the matching release.
     */
    private GUIComponent m_left_drag_component = null;
    private GUIComponent m_right_drag_component = null;
    /**
     * Cleared at the start of every update pass and set after a drag callback, so mouseDragged
     * delivers at most one drag notification per button per frame however many AWT drag events
     * arrive.
     */
    private boolean mb_drag_execute = false;
    /**
     * Receives typed keys, pressed key codes and input-method traffic; changed only by a mouse
     * press that focusCheck resolves to a different component.
     */
    private GUIComponent m_focus_component = null;

    /**
     * Resize listeners are guarded by synchronizing on the set, since add and remove may come from
     * other threads while displayResized iterates it.
     */
    private final Set<GUIFrameResizeListener> m_frame_resize_listeners = new HashSet<GUIFrameResizeListener>();
    private final Set<GUIFrameCloseListener> m_frame_close_listeners = new HashSet<GUIFrameCloseListener>();
    private GUIFrameCloseCompleteListener m_frame_close_complete_listener = null;
    private final Set<GUIAnywhereClickedListener> m_anywhere_clicked_listeners = new HashSet<GUIAnywhereClickedListener>();

    /**
     * While true, custom frame and menu insets are left out of the content insets and the
     * ACTUAL_SIZE and cross-axis size setters skip resizing the frame.
     */
    private boolean mb_is_full_screen = false;
    /**
     * Tracked from window activation events so a custom frame can draw its active or inactive
     * look; starts true.
     */
    private boolean mb_activated = true;

    /**
     * The input-method adapter is created first because the frame must be given it as its
     * InputMethodRequests at construction, and the same object is later registered as the frame's
     * input-method listener.
     */
    public GUIRootPane() {
        super();

        GUIInputMethodAdapter input_method_adapter = new GUIInputMethodAdapter();

        GraphicsEnvironment ge
                = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Only the default screen device is used, both for creating the frame and for full-screen
        // switching.
        m_graphics_device = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = m_graphics_device.getDefaultConfiguration();

        m_frame = new GUIRootFrame(input_method_adapter, "Application", gc);

        // フレームの最大サイズを設定
        // Taskbarなどがある場合に、サイズ変更時にTaskbarを考慮してくれ、
        // Windowの端がTaskbarにめり込まなくなる。
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Maximized bounds are the screen minus its insets; for example a 1920x1080 screen with a
        // 40-pixel bottom inset gives Rectangle(0, 0, 1920, 1040).
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        Rectangle maximizedBounds = new Rectangle(screenInsets.left,
                screenInsets.top,
                screenSize.width - screenInsets.left - screenInsets.right,
                screenSize.height - screenInsets.top - screenInsets.bottom);
        m_frame.setMaximizedBounds(maximizedBounds);

        // A 4-byte ABGR image filled with alpha 0 makes every cursor pixel invisible; the hotspot
        // at (0, 0) keeps click positions where the real pointer is.
        BufferedImage cursor_image
                = new BufferedImage(16, 16, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = cursor_image.createGraphics();
        g2.setColor(new Color(0, 0, 0, 0));
        g2.fillRect(0, 0, 16, 16);
        g2.dispose();
        m_null_cursor = Toolkit.getDefaultToolkit().createCustomCursor(
                cursor_image, new Point(0, 0), "Transparent");

        // Insets must be computed before the first setSize, because the frame size is the logical
        // content size plus those insets.
        updateContentInsets();
        m_frame.setSize((int) (m_content_pane_width
                + m_content_pane_insets.left + m_content_pane_insets.right),
                (int) (m_content_pane_height
                + m_content_pane_insets.top + m_content_pane_insets.bottom));

        // The content pane is the first root child; later root children such as a custom frame,
        // menu or cursor component are added after it through super.add.
        super.add(m_content_pane);

        // All input arrives through listeners on the JFrame itself, since the frame's own painting
        // is disabled and nothing else in it receives events.
        m_frame.addComponentListener(new GUIComponentAdapter());
        m_frame.addWindowListener(new GUIWindowAdapter());
        m_frame.addKeyListener(new GUIKeyAdapter());
        m_frame.addMouseListener(new GUIMouseAdapter());
        m_frame.addMouseMotionListener(new GUIMouseMotionAdapter());
        m_frame.addInputMethodListener(input_method_adapter);
    }

    /**
     * Centres the frame on the screen the first time it is shown, e.g. a 711x429 frame on
     * 1920x1080 goes to (604, 325). The buffer strategy can only be created once the frame is
     * displayable, so it is built right after setVisible(true); a missing page-flip capability is
     * only logged and the blitting strategy is kept.
     */
    public void show() {
        if (!m_frame.isVisible()) {
            Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frame_size = m_frame.getSize();
            m_frame.setLocation(
                    (int) ((screen_size.getWidth() - frame_size.getWidth()) / 2),
                    (int) ((screen_size.getHeight() - frame_size.getHeight()) / 2));

            m_frame.setVisible(true);
            if (m_buffer_strategy == null) {
                m_frame.createBufferStrategy(2);
                m_buffer_strategy = m_frame.getBufferStrategy();
                BufferCapabilities caps = m_buffer_strategy.getCapabilities();
                if (!caps.isPageFlipping()) {
                    Log.println("Sorry, page flipping not supported!");
                    if (caps.isFullScreenRequired()) {
                        Log.println("But full screen mode supports page flipping.");
                    }
                }
            }
        }

        // Runs even when already visible so the content pane's centre and scale match the current
        // frame size.
        updateTranslateTransform();
    }

    /**
     * Swaps the drawn window decoration: the old one is detached from the frame, the tree and the
     * resize listeners before the new one is attached. A custom frame makes the native window
     * undecorated and a null one restores native decoration.
     */
    public void setCustomFrame(GUIFrame frame) {
        //remove
        if (m_custom_frame_ui != null) {
            m_custom_frame_ui.setFrame(null, null);
            super.remove(m_custom_frame_ui.getFrameComponent());
            removeDisplayResizeListener(m_custom_frame_ui);
        }
        m_custom_frame_ui = frame;
        //add
        if (m_custom_frame_ui != null) {
            m_custom_frame_ui.setFrame(this, m_frame);
            super.add(m_custom_frame_ui.getFrameComponent());
            addDisplayResizeListener(m_custom_frame_ui);
        }

        // Decoration can only be changed on a non-displayable frame, so it is hidden and disposed
        // first and then shown again in its previous visibility.
        boolean visible = m_frame.isVisible();
        m_frame.setVisible(false);
        m_frame.dispose();

        if (m_custom_frame_ui != null) {
            m_frame.setUndecorated(true);
        } else {
            m_frame.setUndecorated(false);
            m_frame.setResizable(true);
        }
        m_frame.setVisible(visible);

        // Disposing destroyed the native window the old buffer strategy belonged to, so a visible
        // frame needs a fresh one.
        if (visible) {
            m_frame.createBufferStrategy(2);
            m_buffer_strategy = m_frame.getBufferStrategy();
            BufferCapabilities caps = m_buffer_strategy.getCapabilities();
            if (!caps.isPageFlipping()) {
                Log.println("Sorry, page flipping not supported!");
                if (caps.isFullScreenRequired()) {
                    Log.println("But full screen mode supports page flipping.");
                }
            }
        }

        // The frame is resized to keep the logical content size unchanged after the insets change,
        // so adding decoration grows the window rather than shrinking the content.
        updateContentInsets();
        m_frame.setSize((int) (m_content_pane_width
                + m_content_pane_insets.left + m_content_pane_insets.right),
                (int) (m_content_pane_height
                + m_content_pane_insets.top + m_content_pane_insets.bottom));
    }

    /**
     * Like setCustomFrame but without touching native decoration, since a menu only adds content
     * insets; the frame is resized so the content keeps its logical size.
     */
    public void setCustomMenu(GUIMenu menu) {
        if (m_custom_menu_ui != null) {
            m_custom_menu_ui.setFrame(null, null);
            super.remove(m_custom_menu_ui.getMenuComponent());
            removeDisplayResizeListener(m_custom_menu_ui);
        }
        m_custom_menu_ui = menu;

        if (m_custom_menu_ui != null) {
            m_custom_menu_ui.setFrame(this, m_frame);
            super.add(m_custom_menu_ui.getMenuComponent());
            addDisplayResizeListener(m_custom_menu_ui);
        }

        updateContentInsets();
        m_frame.setSize((int) (m_content_pane_width
                + m_content_pane_insets.left + m_content_pane_insets.right),
                (int) (m_content_pane_height
                + m_content_pane_insets.top + m_content_pane_insets.bottom));
    }

    /**
     * Replaces the cursor manager, whose component is added as a root child after earlier ones;
     * updateComponent feeds it the mouse position and the press and release handlers feed it the
     * drag state.
     */
    public void setCursorManager(GUICursorManager cursor_manager) {
        if (m_cursor_manager != null) {
            m_cursor_manager.setRootPane(null);
            super.remove(m_cursor_manager.getCursorComponent());
        }
        m_cursor_manager = cursor_manager;
        m_cursor_manager.setRootPane(this);
        super.add(m_cursor_manager.getCursorComponent());
    }

    /**
     * The custom frame is refreshed after the title change so a drawn title bar can show the new
     * text.
     */
    public void setTitle(String title) {
        m_frame.setTitle(title);

        if (m_custom_frame_ui != null) {
            m_custom_frame_ui.updateComponent();
        }
    }

    public void setIcon(Image icon) {
        m_frame.setIconImage(icon);
    }

    public void setIcon(List<Image> icons) {
        m_frame.setIconImages(icons);
    }

    /**
     * A null cursor is swapped for the transparent one, so passing null hides the pointer.
     */
    public void setCursor(Cursor cursor) {
        if (cursor == null) {
            cursor = m_null_cursor;
        }
        m_frame.setCursor(cursor);
    }

    /**
     * Recomputes the logical size from the current frame with the new rule. For WIDTH_FIXED with
     * logical width 695 and inner frame size 784x561, scale is 695/784 ≈ 0.8865, giving logical
     * height ≈ 497.3; HEIGHT_FIXED mirrors this, and FRAME_FITTING keeps both values.
     */
    public void setAspectType(AspectType aspect_type) {
        m_aspect_type = aspect_type;
        switch (m_aspect_type) {
            case ACTUAL_SIZE:
                m_content_pane_width = m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right;
                m_content_pane_height = m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom;
                break;
            case WIDTH_FIXED: {
                double scale = m_content_pane_width
                        / (m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right);
                m_content_pane_height = (m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom) * scale;
            }
            break;
            case HEIGHT_FIXED: {
                double scale = m_content_pane_height
                        / (m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom);
                m_content_pane_width = (m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right) * scale;
            }
            break;
            case FRAME_FITTING:
                //do nothing
                break;
            default:
                Log.println("Unknown type.");
                break;
        }

        updateTranslateTransform();
    }

    /**
     * Sets the logical width. In ACTUAL_SIZE and HEIGHT_FIXED the frame is resized to fit, but not
     * in full screen where the frame must fill the screen; WIDTH_FIXED instead rescales the
     * logical height from the current frame, and FRAME_FITTING only stores the width.
     */
    public void setDisplayWidth(double width) {
        switch (m_aspect_type) {
            case ACTUAL_SIZE:
                if (!mb_is_full_screen) {
                    m_content_pane_width = width;
                    m_frame.setSize((int) (m_content_pane_width
                            + m_content_pane_insets.left + m_content_pane_insets.right),
                            (int) (m_content_pane_height
                            + m_content_pane_insets.top + m_content_pane_insets.bottom));
                }
                break;
            case WIDTH_FIXED: {
                m_content_pane_width = width;

                double scale = m_content_pane_width
                        / (m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right);
                m_content_pane_height = (m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom) * scale;
            }
            break;
            case HEIGHT_FIXED:
                if (!mb_is_full_screen) {
                    // The current pixels-per-unit is kept, so the frame grows with the new width:
                    // with logical height 390 in a 561-pixel inner height, scale ≈ 1.4385, and
                    // width 695 plus 16 pixels of side insets gives a frame width of 1015.
                    double scale = (m_frame.getHeight()
                            - m_content_pane_insets.top - m_content_pane_insets.bottom)
                            / m_content_pane_height;
                    m_content_pane_width = width;
                    m_frame.setSize(
                            (int) (m_content_pane_width * scale + m_content_pane_insets.left
                            + m_content_pane_insets.right),
                            (int) (m_content_pane_height * scale + m_content_pane_insets.top
                            + m_content_pane_insets.bottom));
                }
                break;
            case FRAME_FITTING:
                m_content_pane_width = width;
                break;
            default:
                Log.println("Unknown type.");
                break;
        }

        updateTranslateTransform();
    }

    /**
     * Height counterpart of setDisplayWidth: ACTUAL_SIZE and WIDTH_FIXED resize the frame outside
     * full screen, HEIGHT_FIXED rescales the logical width from the current frame, and
     * FRAME_FITTING only stores the value.
     */
    public void setDisplayHeight(double height) {
        switch (m_aspect_type) {
            case ACTUAL_SIZE:
                if (!mb_is_full_screen) {
                    m_content_pane_height = height;
                    m_frame.setSize((int) (m_content_pane_width
                            + m_content_pane_insets.left + m_content_pane_insets.right),
                            (int) (m_content_pane_height
                            + m_content_pane_insets.top + m_content_pane_insets.bottom));
                }
                break;
            case WIDTH_FIXED:
                if (!mb_is_full_screen) {
                    // Scale is inner frame width per logical unit, so the frame height becomes the
                    // new logical height times that scale plus the vertical insets.
                    double scale = (m_frame.getWidth()
                            - m_content_pane_insets.left - m_content_pane_insets.right)
                            / m_content_pane_width;
                    m_content_pane_height = height;
                    m_frame.setSize(
                            (int) (m_content_pane_width * scale + m_content_pane_insets.left
                            + m_content_pane_insets.right),
                            (int) (m_content_pane_height * scale + m_content_pane_insets.top
                            + m_content_pane_insets.bottom));
                }
                break;
            case HEIGHT_FIXED: {
                m_content_pane_height = height;

                double scale = m_content_pane_height
                        / (m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom);
                m_content_pane_width = (m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right) * scale;
            }
            break;
            case FRAME_FITTING:
                m_content_pane_height = height;
                break;
            default:
                Log.println("Unknown type.");
                break;
        }

        updateTranslateTransform();
    }

    /**
     * Ordinary children go into the scaled content pane, so they draw in logical units and are
     * centred in the frame.
     */
    @Override
    public void add(GUIComponent child) {
        m_content_pane.add(child);
    }

    @Override
    public void remove(GUIComponent child) {
        m_content_pane.remove(child);
    }

    /**
     * Root children sit beside the content pane in unscaled frame coordinates, as the custom
     * frame, menu and cursor components do.
     */
    public void addRoot(GUIComponent child) {
        super.add(child);
    }

    public void removeRoot(GUIComponent child) {
        super.remove(child);
    }

    /**
     * Clears only the content pane; root children such as the custom frame or cursor component
     * remain.
     */
    @Override
    public void removeAll() {
        m_content_pane.removeAll();
    }

    public void addDisplayResizeListener(GUIFrameResizeListener resize_listener) {
        synchronized (m_frame_resize_listeners) {
            m_frame_resize_listeners.add(resize_listener);
        }
    }

    public void addDisplayResizeListener(Collection<GUIFrameResizeListener> resize_listeners) {
        synchronized (m_frame_resize_listeners) {
            m_frame_resize_listeners.addAll(resize_listeners);
        }
    }

    public void removeDisplayResizeListener(GUIFrameResizeListener resize_listener) {
        synchronized (m_frame_resize_listeners) {
            m_frame_resize_listeners.remove(resize_listener);
        }
    }

    public void removeDisplayResizeListener(Collection<GUIFrameResizeListener> resize_listeners) {
        synchronized (m_frame_resize_listeners) {
            m_frame_resize_listeners.removeAll(resize_listeners);
        }
    }

    /**
     * Close listeners are called by frameClose in set order, which a HashSet leaves unspecified.
     */
    public void addFrameCloseListener(GUIFrameCloseListener close_listener) {
        m_frame_close_listeners.add(close_listener);
    }

    public void removeFrameCloseListener(GUIFrameCloseListener close_listener) {
        m_frame_close_listeners.remove(close_listener);
    }

    /**
     * Only one completion listener is held; it runs after every close listener, so it can finish
     * shutdown once they are done.
     */
    public void setFrameCloseCompleteListener(GUIFrameCloseCompleteListener close_complete_listener) {
        m_frame_close_complete_listener = close_complete_listener;
    }

    public void removeFrameCloseCompleteListener() {
        m_frame_close_complete_listener = null;
    }

    public void addAnywhereClickedListener(GUIAnywhereClickedListener anywhere_clicked_listener) {
        m_anywhere_clicked_listeners.add(anywhere_clicked_listener);
    }

    public void removeAnywhereClickedListener(GUIAnywhereClickedListener anywhere_clicked_listener) {
        m_anywhere_clicked_listeners.remove(anywhere_clicked_listener);
    }

    public double getDisplayWidth() {
        return m_content_pane_width;
    }

    public double getDisplayHeight() {
        return m_content_pane_height;
    }

    public Rectangle getMaximizedBounds() {
        return m_frame.getMaximizedBounds();
    }

    /**
     * Maps the content pane's local origin outward; because updateTranslateTransform places that
     * origin at the centre of the content area, this yields the centre of the drawable area.
     */
    public Point2D getScreenCenterPosition() {
        return m_content_pane.LocalToScreen(new Point2D.Double(0.0, 0.0));
    }

    /**
     * Paints only the content pane into a new image sized to the logical size truncated to whole
     * pixels; root children such as the frame, menu and cursor components are not included.
     */
    public BufferedImage getCapturedImage() {
        BufferedImage all_image = new BufferedImage(
                (int) m_content_pane_width, (int) m_content_pane_height,
                BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D all_g = (Graphics2D) all_image.getGraphics();

        m_content_pane.paint(all_g);

        return all_image;
    }

    /**
     * One frame of the render loop: update pass, transform refresh, then paint into the back
     * buffer and flip it. A frame whose buffer contents were lost is skipped and the next call
     * tries again.
     */
    public void updateRoot() {
        update();
        updateThisTransform();
        updateScreenLocalTransform(m_translate_transform, m_inverse_translate_transform);

        if (m_buffer_strategy != null) {
            try {
                // The original transform is restored after painting so the buffer's graphics does
                // not keep the tree's transforms before the flip.
                Graphics2D g = (Graphics2D) m_buffer_strategy.getDrawGraphics();

                if (!m_buffer_strategy.contentsLost()) {
                    AffineTransform original_transform = g.getTransform();
                    try {
                        paint(g);
                        g.setTransform(original_transform);
                        m_buffer_strategy.show();
                        g.dispose();
                    } catch (ClassCastException e) {
                        g.dispose();
                        m_frame.createBufferStrategy(2);
                        m_buffer_strategy = m_frame.getBufferStrategy();
                        Log.print(e);
                    }
                }
            } catch (IllegalStateException e) {
                Log.print(e);
            }
        }
    }

    public boolean isFullScreen() {
        return mb_is_full_screen;
    }

    /**
     * Does nothing when the device lacks full-screen support or the state is unchanged. Entering
     * saves the window bounds, removes the custom frame and menu components and makes the frame an
     * undecorated screen-sized window; leaving restores decoration, those components and the saved
     * bounds.
     */
    public void setFullScreen(boolean is_full_screen) {
        if (m_graphics_device.isFullScreenSupported()) {
            if (is_full_screen != mb_is_full_screen) {
                if (is_full_screen) {
                    m_window_mode_frame_width = m_frame.getWidth();
                    m_window_mode_frame_height = m_frame.getHeight();
                    m_window_mode_frame_x = m_frame.getX();
                    m_window_mode_frame_y = m_frame.getY();

                    boolean visible = m_frame.isVisible();
                    m_frame.setVisible(false);
                    // The native window is disposed so its decoration can be changed, then shown
                    // again in its earlier visibility.
                    m_graphics_device.setFullScreenWindow(m_frame);
                    m_frame.dispose();

                    if (m_custom_frame_ui != null) {
                        super.remove(m_custom_frame_ui.getFrameComponent());
                    }
                    if (m_custom_menu_ui != null) {
                        super.remove(m_custom_menu_ui.getMenuComponent());
                    }

                    m_frame.setUndecorated(true);
                    m_frame.setVisible(visible);

                    Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
                    m_frame.setLocation(0, 0);
                    m_frame.setSize((int) dimension.getWidth(), (int) dimension.getHeight());
                } else {
                    boolean visible = m_frame.isVisible();
                    m_frame.setVisible(false);

                    m_graphics_device.setFullScreenWindow(null);
                    m_frame.dispose();

                    if (m_custom_frame_ui != null) {
                        m_frame.setUndecorated(true);
                        super.add(m_custom_frame_ui.getFrameComponent());
                    } else {
                        m_frame.setUndecorated(false);
                    }

                    if (m_custom_menu_ui != null) {
                        super.add(m_custom_menu_ui.getMenuComponent());
                    }

                    m_frame.setVisible(visible);

                    m_frame.setLocation(m_window_mode_frame_x, m_window_mode_frame_y);
                    m_frame.setSize(m_window_mode_frame_width, m_window_mode_frame_height);
                }

                if (m_frame.isVisible()) {
                    // The previous strategy belonged to the disposed native window, so a new one
                    // is created for the displayable frame.
                    m_frame.createBufferStrategy(2);
                    m_buffer_strategy = m_frame.getBufferStrategy();
                }

                // The flag must be set before updateContentInsets, which leaves out custom frame
                // and menu insets while in full screen; displayResized then recomputes the logical
                // size and notifies resize listeners.
                mb_is_full_screen = is_full_screen;
                updateContentInsets();
                displayResized();
            }
        }
    }

    public FileDialog createFileDialog() {
        return new FileDialog(m_frame);
    }

    public JFrame getFrame() {
        return m_frame;
    }

    public Insets getInnerBorderInsets() {
        return m_inner_border_insets;
    }

    public void addKeyListener(KeyListener key_listener) {
        m_frame.addKeyListener(key_listener);
    }

    public void removeKeyListener(KeyListener key_listener) {
        m_frame.removeKeyListener(key_listener);
    }

    public void addComponentListener(ComponentListener component_listener) {
        m_frame.addComponentListener(component_listener);
    }

    public void removeComponentListener(ComponentListener component_listener) {
        m_frame.removeComponentListener(component_listener);
    }

    /**
     * Runs in every update pass to track which component is under the pointer. The position comes
     * from m_frame.getMousePosition, so the screen coordinates used by ScreenToLocal here are
     * frame pixels; null means the pointer is outside the frame.
     */
    @Override
    protected void updateComponent() {
        mb_drag_execute = false;
        Point point = m_frame.getMousePosition();
        GUIComponent hit_component = null;
        if (point == null) {
            // mouse is outside m_frame
            hit_component = enterCheck(null);
        } else {
            Point2D position = new Point2D.Double(point.x, point.y);
            hit_component = enterCheck(position);
        }

        // hit_component may be null when mouse is outside m_frame

        if (hit_component != m_mouse_over_component) {
            if (m_mouse_over_component != null) {
                Collection<GUIMouseOverListener> listeners = m_mouse_over_component.getMouseOverListener();
                if (!listeners.isEmpty()) {
                    for (GUIMouseOverListener listener : listeners) {
                        // Mouse pointing is out of old m_mouse_over_component
                        listener.mouseOut(m_mouse_over_component);
                    }
                }
            }
            m_mouse_over_component = hit_component;
            if (m_mouse_over_component != null) {
                Collection<GUIMouseOverListener> listeners = m_mouse_over_component.getMouseOverListener();
                if (!listeners.isEmpty()) {
                    Point2D in_point = m_mouse_over_component.ScreenToLocal(point);
                    for (GUIMouseOverListener listener : listeners) {
                        // Mouse pointed on new m_mouse_over_component
                        listener.mouseIn(in_point.getX(), in_point.getY(), m_mouse_over_component);
                    }
                }
            }
        } else {
            if (m_mouse_over_component != null) {
                Collection<GUIMouseOverListener> listeners = m_mouse_over_component.getMouseOverListener();
                if (!listeners.isEmpty()) {
                    Point2D move_point = m_mouse_over_component.ScreenToLocal(point);
                    for (GUIMouseOverListener listener : listeners) {
                        // Mouse pointing moved on old m_mouse_over_component
                        listener.mouseMove(move_point.getX(), move_point.getY(), m_mouse_over_component);
                    }
                }
            }
        }

        // The cursor manager also receives a null point when the pointer is outside the frame.
        if (m_cursor_manager != null) {
            m_cursor_manager.setPosition(point);
        }
    }

    /**
     * Empty because the root pane itself draws nothing; only its children paint.
     */
    @Override
    protected void paintComponent(Graphics2D g) {
    }

    /**
     * Called on every frame resize and after full-screen switches. It recomputes the logical size
     * with the same rule as setAspectType, updates the content pane's centre and scale, and then
     * notifies resize listeners while holding the set's lock.
     */
    void displayResized() {
        switch (m_aspect_type) {
            case ACTUAL_SIZE:
                m_content_pane_width = m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right;
                m_content_pane_height = m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom;
                break;
            case WIDTH_FIXED: {
                double scale = m_content_pane_width
                        / (m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right);
                m_content_pane_height = (m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom) * scale;
            }
            break;
            case HEIGHT_FIXED: {
                double scale = m_content_pane_height
                        / (m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom);
                m_content_pane_width = (m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right) * scale;
            }
            break;
            case FRAME_FITTING:
                //do nothing
                break;
            default:
                Log.println("Unknown type.");
                break;
        }

        updateTranslateTransform();

        synchronized (m_frame_resize_listeners) {
            for (GUIFrameResizeListener listener : m_frame_resize_listeners) {
                listener.frameResized();
            }
        }
    }

    /**
     * Called from windowClosing; every close listener runs before the single completion listener.
     */
    public void frameClose() {
        Log.println("Window closed!");

        for (GUIFrameCloseListener listener : m_frame_close_listeners) {
            listener.frameClosed();
        }

        if (m_frame_close_complete_listener != null) {
            m_frame_close_complete_listener.frameCloseComplete();
        }
    }

    /**
     * Builds both inset sets from the frame's native insets. For example native top 31 plus a
     * custom frame top of 5 gives inner top 36, and a menu top of 20 then gives content top 56;
     * custom insets are skipped in full screen.
     */
    private void updateContentInsets() {
        // The frame's insets are modified in place below, so updateContentInsets relies on
        // getInsets returning a separate object each call.
        m_inner_border_insets = m_frame.getInsets();

        if (m_custom_frame_ui != null && !mb_is_full_screen) {
            Insets custom_frame_insets = m_custom_frame_ui.getInsets();
            m_inner_border_insets.top += custom_frame_insets.top;
            m_inner_border_insets.bottom += custom_frame_insets.bottom;
            m_inner_border_insets.left += custom_frame_insets.left;
            m_inner_border_insets.right += custom_frame_insets.right;
        }

        m_content_pane_insets = new Insets(m_inner_border_insets.top,
                m_inner_border_insets.left,
                m_inner_border_insets.bottom,
                m_inner_border_insets.right);

        if (m_custom_menu_ui != null && !mb_is_full_screen) {
            Insets custom_menu_insets = m_custom_menu_ui.getInsets();
            m_content_pane_insets.top += custom_menu_insets.top;
            m_content_pane_insets.bottom += custom_menu_insets.bottom;
            m_content_pane_insets.left += custom_menu_insets.left;
            m_content_pane_insets.right += custom_menu_insets.right;
        }
    }

    /**
     * Centres the content pane in the area left after the insets and sets its scale from the
     * aspect type. With an 800x600 frame and insets top 31, bottom 8, left 8, right 8, the centre
     * is (400, 311.5); WIDTH_FIXED with logical width 695 then gives scale 784/695 ≈ 1.128 on both
     * axes.
     */
    public void updateTranslateTransform() {
        double center_x = (m_frame.getWidth()
                + m_content_pane_insets.left - m_content_pane_insets.right) / 2.0;
        double center_y = (m_frame.getHeight()
                + m_content_pane_insets.top - m_content_pane_insets.bottom) / 2.0;
        double scale_x = 1.0;
        double scale_y = 1.0;

        switch (m_aspect_type) {
            case ACTUAL_SIZE:
                break;
            case WIDTH_FIXED:
                scale_x = (m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right)
                        / m_content_pane_width;
                scale_y = scale_x;
                break;
            case HEIGHT_FIXED:
                scale_y = (m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom)
                        / m_content_pane_height;
                scale_x = scale_y;
                break;
            case FRAME_FITTING:
                scale_x = (m_frame.getWidth()
                        - m_content_pane_insets.left - m_content_pane_insets.right)
                        / m_content_pane_width;
                scale_y = (m_frame.getHeight()
                        - m_content_pane_insets.top - m_content_pane_insets.bottom)
                        / m_content_pane_height;
                break;
            default:
                Log.println("Unknown type.");
                break;
        }

        m_content_pane.setX(center_x);
        m_content_pane.setY(center_y);
        m_content_pane.setScale(scale_x, scale_y);
    }

    public Insets getM_content_pane_insets() {
        return m_content_pane_insets;
    }

    public boolean isActivated() {
        return mb_activated;
    }

    /**
     * Every frame resize, whether by the user or by setSize in this class, goes through
     * displayResized.
     */
    private class GUIComponentAdapter extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent e) {
            displayResized();
        }
    }

    private class GUIWindowAdapter extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            frameClose();
        }

        /**
         * The custom frame is refreshed on activation changes so it can redraw with the new
         * mb_activated value.
         */
        @Override
        public void windowActivated(WindowEvent event) {
            System.out.println("GUIWindowAdapter アクティブ");
            super.windowActivated(event);

            mb_activated = true;

            if (m_custom_frame_ui != null) {
                m_custom_frame_ui.updateComponent();
            }
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
            System.out.println("GUIWindowAdapter 非アクティブ");
            super.windowDeactivated(e);

            mb_activated = false;

            if (m_custom_frame_ui != null) {
                m_custom_frame_ui.updateComponent();
            }
        }
    }

    /**
     * Keys go only to the focused component; with no focus they are dropped.
     */
    private class GUIKeyAdapter extends KeyAdapter {
        @Override
        public void keyTyped(KeyEvent event) {
            if (m_focus_component != null) {
                m_focus_component.keyTyped(event.getKeyChar());
            }
        }

        @Override
        public void keyPressed(KeyEvent event) {
            if (m_focus_component != null) {
                m_focus_component.keyPressed(event.getKeyCode());
            }
        }
    }

    private class GUIMouseAdapter extends MouseAdapter {
        /**
         * A press records the drag target for the left or right button and starts its drag, tells
         * the cursor manager a drag began, moves focus if focusCheck finds a new component, and
         * finally runs pressCheck; the middle button starts no drag.
         */
        @Override
        public void mousePressed(MouseEvent event) {
            Point2D.Double point = new Point2D.Double(event.getX(), event.getY());
            GUIComponent drag_component = dragCheck(point);

            GUIMouseDragListener.DragButton button = null;
            switch (event.getButton()) {
                case MouseEvent.BUTTON1:
                    m_left_drag_component = drag_component;
                    button = GUIMouseDragListener.DragButton.BUTTON_LEFT;
                    break;
                case MouseEvent.BUTTON3:
                    m_right_drag_component = drag_component;
                    button = GUIMouseDragListener.DragButton.BUTTON_RIGHT;
                    break;
                default:
                    drag_component = null;
                    break;
            }

            if (drag_component != null) {
                Point2D pressed_point = drag_component.ScreenToLocal(point);
                Collection<GUIMouseDragListener> listeners = drag_component.getMouseDragListener();
                for (GUIMouseDragListener listener : listeners) {
                    listener.mouseDragStart(
                            button,
                            pressed_point.getX(), pressed_point.getY(),
                            drag_component);
                }
            }

            if (m_cursor_manager != null) {
                m_cursor_manager.setDrag(true);
            }

            GUIComponent focus_component = focusCheck(point, getButtonIndex(event));

            // A press that hits nothing focusable keeps the old focus. When focus moves, any
            // pending input-method composition is ended before focusOff so uncommitted text is not
            // carried to the new component.
            if (focus_component != null
                    && focus_component != m_focus_component) {
                if (m_focus_component != null) {
                    InputContext inputContext = m_frame.getInputContext();
                    if (inputContext != null) {
                        inputContext.endComposition();
                    }
                    m_focus_component.focusOff();
                }
                m_focus_component = focus_component;
                m_focus_component.focusOn();
            }

            // pressCheck runs after focus moves, so press handlers already see the new focus
            // state.
            pressCheck(point, getButtonIndex(event));
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            Point2D.Double point = new Point2D.Double(event.getX(), event.getY());

            GUIComponent released_component = releaseCheck(point, getButtonIndex(event));

            for (GUIAnywhereClickedListener listener : m_anywhere_clicked_listeners) {
                switch (event.getButton()) {
                    case MouseEvent.BUTTON1:
                        listener.anywhereClicked(
                                GUIAnywhereClickedListener.Button.BUTTON_LEFT,
                                point.getX(), point.getY(), released_component);
                        break;
                    case MouseEvent.BUTTON3:
                        listener.anywhereClicked(
                                GUIAnywhereClickedListener.Button.BUTTON_RIGHT,
                                point.getX(), point.getY(), released_component);
                        break;
                    case MouseEvent.BUTTON2:
                        //fall-through
                    default:
                        //do nothing
                        break;
                }
            }

            if (released_component != null) {
                callListener(released_component, point, event.getButton());
            }

            GUIComponent drag_component = null;
            GUIMouseDragListener.DragButton button = null;
            switch (event.getButton()) {
                case MouseEvent.BUTTON1:
                    drag_component = m_left_drag_component;
                    button = GUIMouseDragListener.DragButton.BUTTON_LEFT;
                    break;
                case MouseEvent.BUTTON3:
                    drag_component = m_right_drag_component;
                    button = GUIMouseDragListener.DragButton.BUTTON_RIGHT;
                    break;
                default:
                    drag_component = null;
                    break;
            }

            if (drag_component != null) {
                Point2D released_point = drag_component.ScreenToLocal(point);
                Collection<GUIMouseDragListener> listeners = drag_component.getMouseDragListener();
                for (GUIMouseDragListener listener : listeners) {
                    listener.mouseDragEnd(
                            button,
                            released_point.getX(), released_point.getY(),
                            drag_component);
                }

                switch (event.getButton()) {
                    case MouseEvent.BUTTON1:
                        m_left_drag_component = null;
                        break;
                    case MouseEvent.BUTTON3:
                        m_right_drag_component = null;
                        break;
                    default:
                        drag_component = null;
                        break;
                }
            }

            if (m_cursor_manager != null) {
                if (m_left_drag_component == null
                        && m_right_drag_component == null) {
                    m_cursor_manager.setDrag(false);
                }
            }
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            if (event.getClickCount() >= 2) {
                System.out.println("event.getClickCount" + event.getClickCount());
                Point2D.Double point = new Point2D.Double(event.getX(), event.getY());

                GUIComponent clicked_component = clickCheck(point);

                if (clicked_component != null) {
                    // Listeners are iterated over a copy, so a listener that adds or removes click
                    // listeners on the component does not change the set being walked.
                    Collection<GUIMouseClickedListener> listeners = new LinkedList<GUIMouseClickedListener>(clicked_component.getMouseClickedListener());
                    for (GUIMouseClickedListener listener : listeners) {
                        listener.mouseClicked(
                                GUIMouseClickedListener.ClickedButton.BUTTON_LEFT_DOUBLECLICK,
                                point.getX(), point.getY(),
                                clicked_component);
                    }
                }
                // 何もクリックされなかったときは何もしない
            }
        }

        /**
         * Maps AWT button constants to the 0, 1, 2 indices that focusCheck, pressCheck and
         * releaseCheck take; any other button yields 0.
         */
        private int getButtonIndex(MouseEvent event) {
            int result = 0;
            switch (event.getButton()) {
                case MouseEvent.BUTTON1:
                    result = 0;
                    break;
                case MouseEvent.BUTTON2:
                    result = 1;
                    break;
                case MouseEvent.BUTTON3:
                    result = 2;
                    break;
                default:
                    assert false;
                    break;
            }

            return result;
        }

        /**
         * Sends a left or right click to each of the component's click listeners in its local
         * coordinates; middle and other buttons send nothing.
         */
        private void callListener(GUIComponent component, Point2D point, int button) {
            Point2D clicked_point = component.ScreenToLocal(point);
            Collection<GUIMouseClickedListener> listeners = new LinkedList<GUIMouseClickedListener>(component.getMouseClickedListener());

            switch (button) {
                case MouseEvent.BUTTON1:
                    for (GUIMouseClickedListener listener : listeners) {
                        listener.mouseClicked(
                                GUIMouseClickedListener.ClickedButton.BUTTON_LEFT,
                                clicked_point.getX(), clicked_point.getY(),
                                component);
                    }
                    break;
                case MouseEvent.BUTTON3:
                    for (GUIMouseClickedListener listener : listeners) {
                        listener.mouseClicked(
                                GUIMouseClickedListener.ClickedButton.BUTTON_RIGHT,
                                clicked_point.getX(), clicked_point.getY(),
                                component);
                    }
                    break;
                case MouseEvent.BUTTON2:
                    break;
                default:
                    break;
            }
        }
    }

    private class GUIMouseMotionAdapter extends MouseMotionAdapter {
        /**
         * Both held buttons can be reported from a single AWT event; once mb_drag_execute is set,
         * later events are ignored until updateComponent clears it in the next pass.
         */
        @Override
        public void mouseDragged(MouseEvent event) {
            if (!mb_drag_execute) {
                Point2D.Double point = new Point2D.Double(event.getX(), event.getY());

                if (m_left_drag_component != null) {
                    callDragListener(point, GUIMouseDragListener.DragButton.BUTTON_LEFT, m_left_drag_component);
                }
                if (m_right_drag_component != null) {
                    callDragListener(point, GUIMouseDragListener.DragButton.BUTTON_RIGHT, m_right_drag_component);
                }
            }
        }

        private void callDragListener(Point2D point, GUIMouseDragListener.DragButton button, GUIComponent drag_component) {
            Point2D dragged_point = drag_component.ScreenToLocal(point);
            Collection<GUIMouseDragListener> listeners = drag_component.getMouseDragListener();
            for (GUIMouseDragListener listener : listeners) {
                listener.mouseDragged(
                        button, dragged_point.getX(), dragged_point.getY(), drag_component);
            }

            mb_drag_execute = true;
        }
    }

    /**
     * The JFrame is only a native surface: painting is suppressed so Swing never draws over the
     * buffer strategy's output, and it hands input methods the shared adapter so composition
     * requests reach the focused component.
     */
    private class GUIRootFrame extends JFrame {
        private static final long serialVersionUID = 1L;
        private final InputMethodRequests m_input_method_requests;

        public GUIRootFrame(InputMethodRequests input_method_requests,
                String title, GraphicsConfiguration gc) {
            super(title, gc);
            m_input_method_requests = input_method_requests;
            // Input methods must be enabled for the frame to receive InputMethodEvents at all.
            enableInputMethods(true);
        }

        @Override
        public InputMethodRequests getInputMethodRequests() {
            return m_input_method_requests;
        }

        @Override
        public void paint(Graphics g) {
        }
    }

    /**
     * Relays input-method events and queries to the focused component when it implements
     * GUIInputMethodListener; otherwise text-change events end the composition and queries return
     * null, 0 or empty text.
     */
    private class GUIInputMethodAdapter implements InputMethodListener, InputMethodRequests {

        @Override
        public void caretPositionChanged(InputMethodEvent event) {
            Log.println("caretPositionChanged");
            if (m_focus_component instanceof GUIInputMethodListener) {
                GUIInputMethodListener input_method_listener = (GUIInputMethodListener) m_focus_component;
                input_method_listener.caretPositionChanged(event);
            }
        }

        @Override
        public void inputMethodTextChanged(InputMethodEvent event) {
            Log.println("inputMethodTextChanged");
            if (m_focus_component instanceof GUIInputMethodListener) {
                GUIInputMethodListener input_method_listener = (GUIInputMethodListener) m_focus_component;
                input_method_listener.inputMethodTextChanged(event);
            } else {
                // With no text-accepting focus, the composition is ended so the input method does
                // not keep uncommitted text.
                InputContext inputContext = m_frame.getInputContext();
                if (inputContext != null) {
                    inputContext.endComposition();
                }
            }
        }

        @Override
        public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attributes) {
            Log.println("cancelLatestCommittedText");
            return null;
        }

        @Override
        public AttributedCharacterIterator getCommittedText(int beginIndex,
                int endIndex, AttributedCharacterIterator.Attribute[] attributes) {
            Log.println("getCommittedText");
            AttributedCharacterIterator result = null;
            if (m_focus_component instanceof GUIInputMethodListener) {
                GUIInputMethodListener input_method_listener = (GUIInputMethodListener) m_focus_component;
                result = input_method_listener.getCommittedText(beginIndex,
                        endIndex, attributes);
            }
            return result;
        }

        @Override
        public int getCommittedTextLength() {
            Log.println("getCommittedTextLength");
            int result = 0;
            if (m_focus_component instanceof GUIInputMethodListener) {
                GUIInputMethodListener input_method_listener = (GUIInputMethodListener) m_focus_component;
                result = input_method_listener.getCommittedTextLength();
            }
            return result;
        }

        @Override
        public int getInsertPositionOffset() {
            Log.println("getInsertPositionOffset");
            int result = 0;
            if (m_focus_component instanceof GUIInputMethodListener) {
                GUIInputMethodListener input_method_listener = (GUIInputMethodListener) m_focus_component;
                result = input_method_listener.getInsertPositionOffset();
            }
            return result;
        }

        @Override
        public TextHitInfo getLocationOffset(int x, int y) {
            Log.println("getLocationOffset");
            TextHitInfo result = null;
            if (m_focus_component instanceof GUIInputMethodListener) {
                GUIInputMethodListener input_method_listener = (GUIInputMethodListener) m_focus_component;
                result = input_method_listener.getLocationOffset(x, y);
            }
            return result;
        }

        @Override
        public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attributes) {
            Log.println("getSelectedText");
            return EMPTY_TEXT;
        }

        /**
         * The component reports a rectangle relative to the frame, which is shifted by the frame's
         * screen position because the input method places its candidate window in screen
         * coordinates; for example a frame at (100, 50) moves a rectangle at (20, 30) to (120,
         * 80).
         */
        @Override
        public Rectangle getTextLocation(TextHitInfo offset) {
            Log.println("getTextLocation");
            Rectangle result = null;
            if (m_focus_component instanceof GUIInputMethodListener) {
                GUIInputMethodListener input_method_listener = (GUIInputMethodListener) m_focus_component;
                result = input_method_listener.getTextLocation(m_frame.getGraphics(),
                        offset);
                Point location = m_frame.getLocationOnScreen();
                result.translate((int) location.getX(), (int) location.getY());
            }
            return result;
        }
    }
}
