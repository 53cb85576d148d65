/*
 * Tests the module check panel that a volume key sequence opens over the game. The pay tab checks
 * the entered id and shows test pay results. The ad tab runs test ads. Neither tab sends anything
 * to the game, and closing the panel removes it along with its event listeners. The spinner
 * reports a selection only after layout, so each selection is followed by a measure and layout
 * pass.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.module.modulecheck.MCULManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ModuleCheckTest extends SdkTestBase {

    @Before
    public void forgetAnOpenPanel() throws Exception {
        // A static panel left from an earlier test would count as already open. Clearing it lets
        // the key sequence open a new one.
        setStatic(MCULManager.class, "overlay", null);
        // Makes the Spinner report its selection as a device does, instead of at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * A device lays the panel out, which is when the spinner reports its selection.
     */
    private void layout() {
        View decor = game.getWindow().getDecorView();
        // Lays out the whole window at an exact 1080 × 1920 size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    private void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        layout();
    }

    private void openPanel() {
        // Key codes 24 and 25 are the Android volume-up and volume-down keys. The sequence is
        // three ups, then three downs, each sent as a key release.
        for (int keyCode : new int[]{24, 24, 24, 25, 25, 25}) {
            NorroViaManager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        idle();
        layout();
    }

    @Test
    public void volumeKeysOpenThePanelAndCloseRemovesIt() {
        startGame(true);
        openPanel();
        assertNotNull(shown("模块检测"));
        assertNotNull(shown("百度支付:"));
        assertNotNull(shown("百度广告:"));
        click("关闭");
        assertNull(shown("模块检测"));
        // Closing the panel also drops its pay and ad callback listeners.
        assertFalse(ULEventDispatcher.getInstance().eventsMap.containsKey("eventOpenBaiduPayCallback"));
        assertFalse(ULEventDispatcher.getInstance().eventsMap.containsKey("eventShowBaiduAdvCallBack"));
    }

    @Test
    public void thePayPanelChecksTheIdAndShowsTheTestPayResult() {
        startGame(true);
        openPanel();
        click("点击支付");
        // Paying with an empty id gives a toast. The next step, an unknown id "9", gives a
        // different toast.
        assertEquals("请先输入计费点id", ShadowToast.getTextOfLatestToast());
        EditText edit = first(game.getWindow().getDecorView(), EditText.class);
        edit.setText("9");
        click("点击支付");
        assertEquals("该计费点不存在", ShadowToast.getTextOfLatestToast());
        edit.setText("1");
        click("点击支付");
        // Id "1" shows the test pay's failure text in the panel, and no /c/payResult reaches the
        // game.
        assertNotNull(shown("no reason to show"));
        assertTrue(answersOf("/c/payResult").isEmpty());
    }

    @Test
    public void theAdPanelRunsTestAdsWithoutAnsweringTheGame() {
        config("s_sdk_adv_baidu_interid", "0");
        startGame(true);
        NorroViaManager.initAdv();
        openPanel();
        Spinner spinner = first(game.getWindow().getDecorView(), Spinner.class);
        click("点击展示");
        assertEquals("请先选择要展示的广告", ShadowToast.getTextOfLatestToast());
        // Position 1 is the splash, which the panel refuses with a toast.
        select(spinner, 1);
        click("点击展示");
        assertEquals("开屏广告功能暂未开放!", ShadowToast.getTextOfLatestToast());
        // Position 2 is the interstitial, which fails with error code 100 because of interstitial
        // id "0". Position 3 is the video, which shows.
        select(spinner, 2);
        click("点击展示");
        assertNotNull(shown("error code:100"));
        select(spinner, 3);
        click("点击展示");
        assertNotNull(shown("视频广告 AD"));
        // On failure, the message lists every answer captured.
        assertTrue(answers.toString(), answersOf("/c/openAdvResult").isEmpty());
    }
}
