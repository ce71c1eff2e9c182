package tortaTra;

/**
 * GUIを構成するコンポーネントにマウスがかかった時に受け取るイベントリスナーです。
*/
public interface GUIMouseOverListener
{
    /**
     * GUIコンポーネントにマウスがかかったときに呼び出されます。
     * @param canvas_mx GUIキャンバス上でのマウスのx座標です。
     * @param canvas_my GUIキャンバス上でのマウスのy座標です。
     * @param current_component マウスのかかっているコンポーネントです。
    */
    public void mouseIn(double canvas_mx, double canvas_my, GUIComponent current_component);
    
    /**
     * GUIコンポーネントからマウスが外れたときに呼び出されます。
     * @param current_component マウスが外れたコンポーネントです。
    */
    public void mouseOut(GUIComponent current_component);
    
    /**
     * GUIコンポーネントがマウスに触れ、かつ動いたときに呼び出されます。
     * @param canvas_mx GUIキャンバス上でのマウスのx座標です。
     * @param canvas_my GUIキャンバス上でのマウスのy座標です。
     * @param current_component マウスのかかっているコンポーネントです。
    */
    public void mouseMove(double canvas_mx, double canvas_my, GUIComponent current_component);
}
