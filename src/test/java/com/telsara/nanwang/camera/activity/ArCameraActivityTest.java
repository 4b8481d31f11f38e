/*
 * Tests of the AR camera screen, which each test reaches through openCamera: the device is placed,
 * ScanActivity starts the map screen, and the map's camera button starts the camera. The helpers
 * read the screen. frameText finds the frame's text overlay, rowText reads a list row's title,
 * onScreen searches every window so popup views are found too, and touch builds events with
 * several pointers. The tests check the requests the server logged, the visibility of views, the
 * bounds of the saved picture, and the camera's parameters, orientation and release.
 */
package com.telsara.nanwang.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsara.nanwang.NanwangTestBase;
import com.telsara.nanwang.R;
import com.telsara.nanwang.activity.ScanActivity;
import com.telsara.nanwang.activity.ShareActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/**
 * The AR camera of the place on the map: its scenes and frames, shooting with the frame's text,
 * cancel, save and share, camera switch, focus and zoom. Robolectric's camera shows no preview
 * (its SurfaceView never gets a surface), hands the picture callback 0 bytes and calls the
 * autofocus callback only when asked to.
 */
public class ArCameraActivityTest extends NanwangTestBase {

    /** The camera as the map opens it, for a device at 土城古镇. */
    private static Activity openCamera() {
        // Longitude comes before latitude, in the same order as the loc parameter of the scenes
        // request (loc=106.0335,28.2587).
        locateAt(106.0335, 28.2587, "遵义市");
        // ScanActivity is only a way in: startNext builds the map screen from the intent
        // ScanActivity sent and settles it.
        Activity map = startNext(start(ScanActivity.class, (Bundle) null));
        click(map.findViewById(R.id.camera));
        // The camera screen is started from the intent the map queued, and start settles it, so
        // the scenes and the first frame have already been fetched when this returns.
        return startNext(map);
    }

    /** The frame's text over the preview, or null when the frame has none. */
    private static TextView frameText(Activity camera) {
        ViewGroup parent = (ViewGroup) camera.findViewById(R.id.arCamera_parent);
        // The overlay is taken to be the last child of arCamera_parent; if that child has an id,
        // the frame has no text and frameText returns null.
        View last = parent.getChildAt(parent.getChildCount() - 1);
        // The overlay without an id is a group whose first child holds the text.
        return last.getId() == View.NO_ID ? (TextView) ((ViewGroup) last).getChildAt(0) : null;
    }

    private static String rowText(RecyclerView list, int row) {
        // getChildAt counts laid-out children, so row is a position among the rows on screen, not
        // an adapter position.
        return ((TextView) list.getChildAt(row).findViewById(R.id.ar_camera_title)).getText().toString();
    }

    /** The view with this id in a window now on screen: the screen's own or a popup's. */
    private static View onScreen(int id) {
        // WindowManagerGlobal lists the root of every window, popups and dialogs included, which
        // Activity.findViewById would miss; the first window that holds the id wins.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // The tests rely on a null result to mean that a popup has closed.
        return null;
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds one x,y pair per pointer, so four floats make two pointers; integer division
        // drops an odd trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair order, so the second pair is pointer 1, which matches
            // the pointer index that ACTION_POINTER_DOWN carries in the zoom test.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The event is dispatched straight to the view, so its coordinates are in that view's
        // space. The trailing arguments are meta and button state 0, precision 1 on each axis, and
        // device, edge flags, source and flags all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void scenesAndFramesOfThePlace() {
        Activity camera = openCamera();
        // The scenes request carries the position that openCamera set.
        assertTrue(requested("nanwang.example/scenes {loc=106.0335,28.2587}"));
        RecyclerView scenes = (RecyclerView) camera.findViewById(R.id.text);
        // Two scenes come back, the nearest listed first.
        assertEquals(2, scenes.getChildCount());
        assertEquals("土城古镇", rowText(scenes, 0));
        assertEquals("四渡赤水", rowText(scenes, 1));
        // the nearest scene's first frame is on at once, with its text
        assertTrue(requested("nanwang.example/scenes/decorations/1"));
        assertNotNull(((ImageView) camera.findViewById(R.id.photoFrame)).getDrawable());
        assertEquals("我在土城古镇", frameText(camera).getText().toString());
        assertTrue(frameText(camera).isShown());

        // Choosing a scene opens its frame strip and hides the shutter while the strip is up.
        click(scenes.getChildAt(1));
        RecyclerView frames = (RecyclerView) camera.findViewById(R.id.rahen);
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.take_photo_).getVisibility());
        assertEquals(2, frames.getChildCount());
        click(frames.getChildAt(1));
        // Each frame fetches its own decoration; the second frame of this scene is decoration 3.
        assertTrue(requested("nanwang.example/scenes/decorations/3"));
        assertEquals("到此一游", frameText(camera).getText().toString());
        // This frame has text, but the overlay stays hidden.
        assertFalse(frameText(camera).isShown());
        click(frames.getChildAt(0));
        assertTrue(requested("nanwang.example/scenes/decorations/2"));
        // A frame without text leaves no id-less overlay, so frameText gives null.
        assertNull(frameText(camera));

        // toTakeUp closes the strip and brings the shutter back.
        click(camera.findViewById(R.id.toTakeUp));
        assertEquals(View.GONE, frames.getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.take_photo_).getVisibility());
    }

    /** Shooting with the first frame's text before ever opening the frame strip. */
    @Test
    public void shootEditTheTextCancelThenSaveAndShare() {
        Activity camera = openCamera();
        click(camera.findViewById(R.id.take_photo_));
        // While a shot is on screen, the camera-switch icon is hidden.
        assertEquals(View.GONE, camera.findViewById(R.id.ratating_icon).getVisibility());
        EditText edit = (EditText) onScreen(R.id.editText);
        assertEquals("我在土城古镇", edit.getText().toString());
        // The counter is length over limit: 我在土城古镇 has 6 characters, against a limit of 12.
        assertEquals("6/12", ((TextView) onScreen(R.id.text_num)).getText().toString());
        edit.setText("四渡赤水纪念");
        // Text typed in the popup reaches the frame overlay at once.
        assertEquals("四渡赤水纪念", frameText(camera).getText().toString());
        // The new text also has 6 characters, so the counter still reads 6/12.
        assertEquals("6/12", ((TextView) onScreen(R.id.text_num)).getText().toString());
        click(onScreen(R.id.text_ok));
        assertNull(onScreen(R.id.editText));

        // Cancel drops the shot: the save popup closes, and the shutter and switch icon return.
        click(onScreen(R.id.cancel));
        assertNull(onScreen(R.id.save));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.take_photo_).getVisibility());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ratating_icon).getVisibility());

        click(camera.findViewById(R.id.take_photo_));
        ((EditText) onScreen(R.id.editText)).setText("到此一游");
        click(onScreen(R.id.text_ok));
        // Saving composes the shot with the frame, writes a PNG, removes temp.jpg and queues the
        // share screen with the file's path.
        click(onScreen(R.id.save));
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.jpg").exists());
        Intent toShare = shadowOf(camera).peekNextStartedActivity();
        String fileName = toShare.getStringExtra("fileName");
        // Robolectric hands the picture callback 0 bytes, so a file that is not empty shows the
        // frame and text were drawn.
        assertTrue(fileName.endsWith(".PNG") && new File(fileName).length() > 0);
        // the shot is stretched to the frame, whose 750x1334 design space holds the text area
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, saved);
        assertEquals(Arrays.asList(750, 1334), Arrays.asList(saved.outWidth, saved.outHeight));

        // startNext builds the share screen from the intent the camera queued, fileName extra
        // included.
        Activity share = startNext(camera);
        assertEquals(ShareActivity.class, share.getClass());
        assertEquals("照片已保存：" + fileName, text(share, R.id.share_path));
        assertNotNull(((ImageView) share.findViewById(R.id.share_image)).getDrawable());
        click(share.findViewById(R.id.share_button));
        // The share button shares to SHARE_MEDIA.WEIXIN with a bitmap image.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertNotNull(ShareAction.getLastShare().getImage().getBitmap());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** The camera is asked to autofocus when the screen opens. */
    @Test
    public void focusZoomSwitchCameraAndLeave() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Id 0 is the back camera at 90° and id 1 the front camera at 270°, so switching cameras
        // has to open id 1.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Activity camera = openCamera();
        // mCamera is read by reflection because the test needs the camera the screen opened.
        Camera backCamera = ReflectionHelpers.getField(camera, "mCamera");
        long end = System.currentTimeMillis() + 5000;
        // The autofocus request may come from another thread, so the test yields for up to 5
        // seconds instead of running the looper.
        while (!shadowOf(backCamera).hasRequestedAutoFocus() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        assertTrue(shadowOf(backCamera).hasRequestedAutoFocus());

        // a tap in the middle of the 720x1280 screen meters and focuses there
        View preview = ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildAt(0);
        touch(preview, MotionEvent.ACTION_DOWN, 360, 640);
        touch(preview, MotionEvent.ACTION_UP, 360, 640);
        settle();
        Camera.Parameters parameters = backCamera.getParameters();
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());
        // Camera areas span -1000 to 1000 on each axis, so the centre tap maps to (0,0): 360/720 ×
        // 2000 − 1000 = 0. The area is a 200-unit square around it.
        assertEquals(new Rect(-100, -100, 100, 100), parameters.getMeteringAreas().get(0).rect);

        // this camera can zoom; spreading two fingers from 200 to 400 px apart zooms in one step
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        touch(preview, MotionEvent.ACTION_DOWN, 200, 600);
        // The second finger goes down as pointer index 1, shifted into the action's pointer-index
        // bits, 200 px from the first.
        touch(preview, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 600, 400, 600);
        // Both fingers spread 100 px outward, so the gap grows from 200 to 400 px.
        touch(preview, MotionEvent.ACTION_MOVE, 100, 600, 500, 600);
        // The spread moves the zoom from 0 to 1.
        assertEquals(1, backCamera.getParameters().getZoom());

        click(camera.findViewById(R.id.ratating_icon));
        // Switching releases the back camera before the front one opens.
        assertTrue(shadowOf(backCamera).isReleased());
        Camera frontCamera = ReflectionHelpers.getField(camera, "mCamera");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // For a front camera the display orientation is (360 − (270 + 0) % 360) % 360 = 90 at
        // rotation 0.
        assertEquals(90, shadowOf(frontCamera).getDisplayOrientation());

        // Back releases the open camera and finishes the screen.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(frontCamera).isReleased());
        assertTrue(camera.isFinishing());
    }
}
