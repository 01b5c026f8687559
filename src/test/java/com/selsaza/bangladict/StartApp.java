package com.selsaza.bangladict;

import static com.selsaza.bangladict.AppTestSupport.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selsaza.bangladict.service.UserInfoService;
import com.selsaza.bangladict.ui.DictionaryMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start command (see README): Robolectric hosts the app. With the web service replacement
 * running and the sample expansion file in place, it launches DictionaryMainActivity from its
 * launcher intent and saves the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (InputStream settings = new FileInputStream("stubs/webservice/settings.properties")) {
            SERVER_SETTINGS.load(settings);
        }
        prepareDevice();
        DictionaryMainActivity main = startMain(launcherIntent()).get();
        waitFor(() -> UserInfoService.getUserInfo().getInformation() != null);

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Main screen saved to target/main-screen.png");
    }
}
