/*
 * Tests paying through the Baidu platform stub. The stub logs each call, and the test checks the
 * pay answer, the risk rules from ULVerifyPayStatus and the account task records. It also covers
 * the failure without any pay module, a pay started from the panel, and the exit and pause
 * commands. The base price is in fen and reaches the platform in yuan: payId 1 is charged 6, and a
 * base price of 150 is charged 1.5.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULConfig;
import cn.norrovia.core.ULModuleBaseSdk;
import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;

import com.duoku.platform.single.DKPlatform;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayExitTest extends SdkTestBase {

    /**
     * Adds a listener at priority 1 on eventULAccountTask. It records each String[] payload as
     * text, such as "[2, ULBaidu, , 6.0, failed]".
     */
    private List<String> records() {
        final List<String> records = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener("eventULAccountTask", 1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                records.add(Arrays.toString((String[]) event.data));
            }
        });
        return records;
    }

    @Test
    public void payGoesThroughBaiduAndAnswersFailedWhileUnpaid() {
        startGame(true);
        List<String> records = records();
        send("/c/openPay", "{\"payId\":\"1\"}");
        // The stub is charged the Baidu prop id of payId 1 and its price in yuan.
        assertTrue(logged("DKPlatform", "invokePayCenterActivity propsId=bd_pay_1 price=6 "));
        assertEquals("payFailed", lastAnswer("/c/payResult").get("payState").asString());
        assertEquals("1", lastAnswer("/c/payResult").get("payId").asString());
        // Two records: the pay request, then the failure with the price as 6.0.
        assertEquals("[[2, , , , requestPay], [2, ULBaidu, , 6.0, failed]]", records.toString());
    }

    @Test
    public void withAnEmptyBaiduPayInfoTheBasePriceIsChargedInYuanToTheFen() {
        // With empty Baidu pay info the prop id is empty, and the base price of 150 fen is charged
        // as 1.5.
        ULConfig.getConfigJsonObject().set("s_sdk_pay_baidu_pay_info", new JsonObject());
        ULConfig.getConfigJsonObject().get("s_sdk_pay_base_info").asObject().get("1").asObject().set("price", "150");
        startGame(true);
        send("/c/openPay", "{\"payId\":\"1\"}");
        assertTrue(logged("DKPlatform", "invokePayCenterActivity propsId= price=1.5 "));
    }

    @Test
    public void aPaidAnswerSucceedsAndOnlySuccessesCountTowardsTheDayLimit() {
        // A day limit of 1000 fen. The first two pays fail, so the sum stays 0. The third succeeds
        // and adds 600. The fourth gives 600 + 600 = 1200 > 1000 and is refused.
        cop("{\"DaySumLimited\":\"1000\"}");
        startGame(true);
        send("/c/openPay", "{\"payId\":\"1\"}");
        send("/c/openPay", "{\"payId\":\"1\"}");
        assertEquals(2, answersOf("/c/payResult").size());
        // From here on the stub reports every pay as paid.
        DKPlatform.setTestPayStatusCode(3010);
        send("/c/openPay", "{\"payId\":\"1\"}");
        assertEquals("paySuccess", lastAnswer("/c/payResult").get("payState").asString());
        send("/c/openPay", "{\"payId\":\"1\"}");
        assertEquals("pay day limit reached", lastAnswer("/c/payResult").get("msg").asString());
        // isCloseSumLimited turns the limit off, so the same request succeeds.
        cop("{\"DaySumLimited\":\"1000\",\"isCloseSumLimited\":\"true\"}");
        send("/c/openPay", "{\"payId\":\"1\"}");
        assertEquals("paySuccess", lastAnswer("/c/payResult").get("payState").asString());
    }

    @Test
    public void requestsWithoutPayIdOrInTheCooldownAreRefused() {
        startGame(true);
        send("/c/openPay", "{}");
        assertEquals("payId is empty", lastAnswer("/c/payResult").get("msg").asString());
        // A 60-second cooldown: the second pay comes at once and is refused, so the platform is
        // called only once.
        cop("{\"payCooldownTime\":\"60\"}");
        send("/c/openPay", "{\"payId\":\"2\"}");
        send("/c/openPay", "{\"payId\":\"2\"}");
        assertEquals("pay request in cooldown", lastAnswer("/c/payResult").get("msg").asString());
        assertEquals(1, countLogged("DKPlatform", "invokePayCenterActivity"));
        // isClosePayCoolDown skips the cooldown, and the platform is called a second time.
        cop("{\"payCooldownTime\":\"60\",\"isClosePayCoolDown\":\"true\"}");
        send("/c/openPay", "{\"payId\":\"2\"}");
        assertEquals(2, countLogged("DKPlatform", "invokePayCenterActivity"));
    }

    @Test
    public void withoutAPayModuleThePayFails() {
        startGame(true);
        // With no modules, the pay fails with "no pay module" before the platform is reached.
        NorroViaManager.moduleObjectMap.clear();
        send("/c/openPay", "{\"payId\":\"1\"}");
        assertEquals("no pay module", lastAnswer("/c/payResult").get("msg").asString());
        assertEquals(0, countLogged("DKPlatform", "invokePayCenterActivity"));
    }

    @Test
    public void aPanelPayShowsItsFailureButNothingReachesTheGame() {
        startGame(true);
        final List<Object> panelText = new ArrayList<>();
        ULEventDispatcher.getInstance().addEventListener("eventOpenBaiduPayCallback", -1, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent event) {
                panelText.add(event.data);
            }
        });
        // isStopDispatch marks a panel pay. Only the listener at priority -1 receives the failure
        // text, and the game receives no answer.
        ULEventDispatcher.getInstance().dispatchEventWith("eventOpenBaiduPay",
                JsonObject.readFrom("{\"payId\":\"1\",\"isStopDispatch\":true}"));
        idle();
        assertEquals("[no reason to show]", panelText.toString());
        assertTrue(answersOf("/c/payResult").isEmpty());
    }

    @Test
    public void exitTakesTheThirdPartyPathAndPauseReachesBaidu() {
        startGame(true);
        // The exit goes to the Baidu platform. The answer has exitConfirm and echoes the request's
        // from field.
        send("/c/exitGame", "{\"from\":\"menu\"}");
        assertTrue(logged("DKPlatform", "bdgameExit"));
        assertEquals(ULModuleBaseSdk.exitState.exitConfirm.name(), lastAnswer("/c/exitGame").get("exitState").asString());
        assertEquals("menu", lastAnswer("/c/exitGame").get("from").asString());
        send("/c/gamePause", "{}");
        assertTrue(logged("DKPlatform", "bdgamePause"));
    }
}
