package com.welrevan.ranavhg.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Test
    public void opensOnTheGivenPageWithTheLauncherTitle() {
        Robolectric.setupActivity(BaseActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("o_type", "online").putExtra("tab", "image").putExtra("pos", 1)
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png")));
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals("Gallery", activity.txtTitle.getText().toString());
        assertEquals(View.VISIBLE, activity.imgBack.getVisibility());
        assertEquals(View.GONE, activity.imgMenu.getVisibility());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(1, activity.viewPager.getCurrentItem());
    }
}
