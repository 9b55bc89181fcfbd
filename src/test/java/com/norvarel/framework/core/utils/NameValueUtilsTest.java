package com.norvarel.framework.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class NameValueUtilsTest {

    @Test
    public void pairsKeepTheOrderTheyWereAddedIn() {
        List<NameValueUtils.NameValuePair> pairs = NameValueUtils.create().add("z", "1").add("a", "2").build();
        pairs.add(new NameValueUtils.NameValuePair("m", "3"));

        StringBuilder names = new StringBuilder();
        for (NameValueUtils.NameValuePair pair : pairs) {
            names.append(pair.getName()).append('=').append(pair.getValue()).append(';');
        }
        assertEquals("z=1;a=2;m=3;", names.toString());
    }
}
