package com.cyrivo.client.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyrivo.client.android.AppTestRunner;
import com.cyrivo.client.android.AppTests;
import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.bean.UserBean;

import org.codehaus.jackson.JsonNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The session fields that AppSession fills into every request, as the server reads them. */
@RunWith(AppTestRunner.class)
public class SessionFieldsTest {

    @Test
    public void withSessionTheServerKnowsTheUserWithoutItTheRequestIsAnonymous() {
        Context context = RuntimeEnvironment.getApplication();
        AppSession session = AppSession.getInstance();
        AppTests.signIn("fields@example.com");

        UserBean signed = new UserBean();
        session.fillUserBean(context, signed);
        assertEquals("fields@example.com", signed.getUserNo());
        assertEquals(session.getSessionUuid(), signed.getSessionUuid());
        assertEquals("ANDROID", signed.getSourceType());
        assertEquals(session.getDeviceId(), signed.getEquipmentNo());
        assertEquals(session.getUserAgent(), signed.getVersion());
        assertEquals("true", WebServicesHelper.getInstance().isLoggedIn(signed).get("data").get("result").getTextValue());
        assertEquals("800", WebServicesHelper.getInstance().getBindInfo(signed).get("resCode").getTextValue());

        UserBean anonymous = new UserBean();
        session.fillUserBeanFields(context, anonymous, false);
        assertNull(anonymous.getSessionUuid());
        assertNull(anonymous.getUserNo());
        assertEquals("ANDROID", anonymous.getSourceType());
        assertEquals(session.getDeviceId(), anonymous.getEquipmentNo());
        assertEquals("false", WebServicesHelper.getInstance().isLoggedIn(anonymous).get("data").get("result").getTextValue());
        JsonNode refused = WebServicesHelper.getInstance().getBindInfo(anonymous);
        assertEquals("951", refused.get("resCode").getTextValue());
    }
}
