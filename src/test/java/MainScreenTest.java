import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.example.diyvodtv.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import unnamed.VideoItem;

public class MainScreenTest extends AppTest {

    @Test
    public void menuShowsAndHides() {
        a.currentVideo = VideoItem.parse("片", "线", "1$http://h/1.mp4");
        click(R.id.btnCloseMenu);
        assertEquals(View.GONE, a.binding.menu.getVisibility());
        click(R.id.btnMenu);
        assertEquals(View.VISIBLE, a.binding.menu.getVisibility());
    }

    @Test
    public void backGoesUpOneLevel() {
        a.binding.sidePanel.setVisibility(View.VISIBLE);
        click(R.id.btnBack);
        assertEquals(View.GONE, a.binding.sidePanel.getVisibility());
        assertEquals(View.VISIBLE, a.binding.menu.getVisibility());
        click(R.id.btnMenuBack);
        assertTrue(a.isFinishing());
        a.currentVideo = VideoItem.parse("片", "线", "1$http://h/1.mp4");
        click(R.id.btnMenuBack);
        assertEquals(View.GONE, a.binding.menu.getVisibility());
        click(R.id.btnBack);
        assertEquals(View.VISIBLE, a.binding.menu.getVisibility());
    }

    @Test
    public void shareShowsQrCodeOfTheAppAddress() throws Exception {
        waitFor(() -> !a.appConfig.content.isEmpty());
        click(R.id.btnShare);
        assertTrue(dialog().isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.imgShareQr)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals("https://www.videoapp.example/?app=tv", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void shareWithoutConfigShowsNothing() throws Exception {
        waitFor(() -> !a.appConfig.content.isEmpty());
        a.appConfig.content = "";
        click(R.id.btnShare);
        assertNull(dialog());
    }
}
