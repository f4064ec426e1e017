package com.quavonex.hongbao.data;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;

/**
 * One AB test entry of ABTest_Config.json. It keeps every field the server sends, in order, and is
 * handed to the game as it came.
 */
public class ABTestConfigBean extends LinkedHashMap<String, JsonElement> {
}
