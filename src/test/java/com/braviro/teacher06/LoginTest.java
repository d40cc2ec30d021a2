package com.braviro.teacher06;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** J7: logging in through the login screen stores the token. */
public class LoginTest extends AppTest {
    @Test
    public void rightPasswordStoresToken() throws Exception {
        logIn();
        assertFalse(token().isEmpty());
    }
}
