package com.obvalin.felio;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start (`mvn -q test -Dtest=StartApp`): the stand-in server and the app, started from
 * LauncherActivity as Android does; prints the texts on the screen and saves a picture of it in
 * target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Activity screen = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        System.out.println("[app] " + screen.getClass().getSimpleName());
        for (String text : AppHost.texts(screen.getWindow().getDecorView())) System.out.println("[app]   " + text);
        AppHost.savePicture(screen, "target/screen.png");
        System.out.println("[app] picture: target/screen.png");
    }
}
