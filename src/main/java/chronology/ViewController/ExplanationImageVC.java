/*
 * Shows one guide image through a GUIImage and keeps a page index that next and prev step within
 * the length of the two-entry name array.
 */
package chronology.ViewController;

import framework.ApplicationFramework;

import tortaTra.GUIImage;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class ExplanationImageVC {

    public ExplanationImageVC(ApplicationFramework application) {
        m_application = application;

        m_image = new GUIImage(0.0, 0.0, null);
        m_application.addGui(m_image);

        setPage(0);
    }

    public void destroy() {
        m_application.removeGui(m_image);
    }

    public void next() {
        setPage(getPageNo() + 1);
    }

    public void prev() {
        setPage(getPageNo() - 1);
    }

    public int getPageNo() {
        return m_page;
    }

    private void setPage(int page) {
        // A page outside 0 to length-1 is ignored, so prev on page 0 and next on the last page
        // leave the image and the index unchanged. An IOException leaves the image null.
        if (page >= 0 && page < m_page_image_resource_names.length) {
            Image page_image = null;
            try {
                //画像ファイルを読み込む
                InputStream image_input_stream = ExplanationImageVC.class.getResourceAsStream("/res/image/xCH_Guide_base.png");
                page_image = ImageIO.read(image_input_stream);
            } catch (IOException e) {
            }

            m_image.setImage(page_image);

            m_page = page;
        }
    }

    private static final String[] m_page_image_resource_names = {
        "ExplanationImage1",
        "ExplanationImage2"
    };

    private final ApplicationFramework m_application;
    private final GUIImage m_image;
    private int m_page = 0;
}
