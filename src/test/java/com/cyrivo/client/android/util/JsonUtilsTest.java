package com.cyrivo.client.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cyrivo.client.android.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Request bodies and replies of every backend call pass through JsonUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    @Test
    public void requestBodyLeavesOutUnsetFieldsAndReplyParsesBack() {
        UserBean bean = new UserBean();
        bean.setUserNo("u1");
        assertEquals("{\"userNo\":\"u1\"}", JsonUtils.toJsonString(bean));

        UserBean parsed = JsonUtils.parseJsonObject("{userNo:'u2',email:'a@b.c'}", UserBean.class);
        assertEquals("u2", parsed.getUserNo());
        assertEquals("a@b.c", parsed.getEmail());
    }

    @Test
    public void malformedReplyGivesNull() {
        assertNull(JsonUtils.parseJsonObject("{userNo:", UserBean.class));
        assertNull(JsonUtils.parseJsonList("not json", UserBean.class));
        assertNull(JsonUtils.parseJsonNode("{'single':1}"));
    }
}
