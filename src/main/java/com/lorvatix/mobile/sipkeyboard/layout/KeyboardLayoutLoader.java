/*
 * Builds soft-keyboard key definitions from layout descriptions embedded as JSON strings, in light
 * and dark variants and in wide and narrow screen sizes. getInstance keeps one shared loader and
 * replaces it when the keyboard type or display mode changes, and construction runs initLayouts at
 * once. initLayouts picks the sections for the keyboard type and stores each section's list of
 * layout entries in layoutArrays. It also gathers each section's JSON, fetched through
 * resolveLayoutJson, into mergedLayout. getLayouts then turns every entry into a KeyDefinition,
 * building a child entry from its parent layout with the child's own JSON merged on top.
 */
package com.lorvatix.mobile.sipkeyboard.layout;

import android.content.Context;

import com.lorvatix.mobile.sipedit.SipViewUtils;
import com.lorvatix.mobile.sipkeyboard.DisplayMode;
import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the parsed layout state for one keyboard type and display mode. The fields are filled once
 * by initLayouts during construction and are only read afterwards, by getLayouts.
 */
public final class KeyboardLayoutLoader {
      /**
       * Section name for each slot of layoutArrays, at the same index. getLayouts passes it to
       * KeyType.fromName, so every definition built from slot k gets the type named here.
       */
      private String[] sectionNames;
      /**
       * One entry list per section, taken from the section-to-file mapping in initLayouts. Each
       * element is an object with a fileName and an optional parent. A slot is null when the
       * mapping has no list for that section, and getLayouts then leaves the matching result slot
       * null.
       */
      private JSONArray[] layoutArrays;
      /**
       * Used only to ask SipViewUtils.isWideScreen which size variant of a layout to return.
       */
      private Context context;
      private SIPKeyboardType keyboardType;
      private DisplayMode displayMode;
      /**
       * Every layout of the current keyboard, keyed by layout name such as
       * CompleteLetterLayout_small and gathered from all sections' JSON. getLayouts resolves both
       * entry file names and parent names against it.
       */
      private JSONObject mergedLayout;
      /**
       * Single shared loader. It is replaced, never updated, when getInstance is called with a
       * different type or mode.
       */
      private static KeyboardLayoutLoader instance = null;

      /**
       * Private, so instances come only from getInstance.
       */
      private KeyboardLayoutLoader(Context context, SIPKeyboardType keyboardType, DisplayMode displayMode) {
          this.context = context;                                      //上下文
          this.keyboardType = keyboardType;                            //键盘类型
          this.displayMode = displayMode;                              //显示模式
          // Runs during construction, so getInstance hands out a loader whose layouts are already
          // parsed. The boolean result is discarded. After an unknown display mode, an unhandled
          // keyboard type or a parse failure outside the QWERT branch, mergedLayout is still null
          // and getLayouts returns null.
          initLayouts(keyboardType);
      }

      /**
       * Returns the shared loader, building a new one when none exists or when the cached one was
       * made for another keyboard type or display mode. The context is not part of this check: a
       * call that changes only the context gets back the loader that holds the first context. For
       * example, calling with QWERT_KEYBOARD/LIGHT and then NUMBER_KEYBOARD/LIGHT builds two
       * loaders, and the second replaces the first.
       */
      public static KeyboardLayoutLoader getInstance(Context context, SIPKeyboardType keyboardType, DisplayMode displayMode) {
          // Any one of these three conditions forces a full rebuild, which parses every section's
          // JSON again.
          if ((instance == null) || (instance.keyboardType != keyboardType) || (instance.displayMode != displayMode))
                instance = new KeyboardLayoutLoader(context, keyboardType, displayMode);
         return instance;
      }
      /**
       * Returns the JSON text for one section name. In dark mode the dark string is tried first.
       * In any other mode json stays null, so the light string is used directly. For the section
       * "digit" both getters return an empty string, and for a name neither getter knows both
       * return null, so callers must handle null and empty results.
       */
      private String resolveLayoutJson(String section) {
          String json = null;
          if (this.displayMode == DisplayMode.DARK)
              json = getDarkLayoutJson(section);

          // Null, empty and the empty object "{}" all count as no dark layout, so a dark getter
          // can opt out of a section and inherit the light one. The light result is returned as
          // is, even when it is itself null or empty.
          if ((json == null) || (json.length() == 0) || json.equals("{}"))
              json = getLightLayoutJson(section);
        return json;
      }

      /**
       * Copies each top-level entry of fromObject whose value is a JSON object into toObject,
       * which is changed in place and returned. When both objects share a key, the value from
       * fromObject wins, so the order of calls decides which section's layout survives a name
       * clash.
       */
      private static JSONObject mergeLayouts(JSONObject toObject, JSONObject fromObject)
      {
          // A null section, such as digit in the QWERT branch, makes the call a no-op that returns
          // toObject unchanged.
          if (fromObject == null)
              return toObject;
          Iterator translatedMapping = fromObject.keys();

          while (translatedMapping.hasNext()) {
                try {
                    String key = (String)translatedMapping.next();
                    // optJSONObject yields null for a value that is not an object, and putOpt
                    // stores nothing when the value is null. Such keys are therefore skipped: they
                    // are neither copied nor allowed to clear an existing entry in toObject.
                    JSONObject mapping = fromObject.optJSONObject( key );
                    // A JSONException here affects only this key. The empty catch drops it and the
                    // loop goes on with the next key.
                    toObject.putOpt(key, mapping);
              }
              catch(JSONException ignored) {
              }
          }

          return toObject;
      }
        /**
         * 根据传入的键盘类型对配置文件转化JSONArray并解析
         * @param type   SIPKeyboardType类型
         * @return 解析失败或显示模式未知时返回false
         */
      private boolean initLayouts(SIPKeyboardType type)
      {
          // Every parse below sits inside this one try, so the first malformed section text aborts
          // the whole setup with false. Any fields that were already assigned keep their values.
          try
          {
              // Maps each section name to an ordered list of layout file names. An entry with a
              // parent names another layout in the same list that it is built on. The light and
              // dark mappings are the same text, so only the layout strings differ by mode. The
              // mapping has lists for letter, symbol, pureDigit, digitId and digitMoney, and none
              // for digit.
              JSONObject plistMapping;
              //根据显示模式获取各布局分区的文件映射
              if (this.displayMode == DisplayMode.LIGHT)
                    plistMapping = new JSONObject("{\"letter\":[{\"fileName\":\"CompleteLetterLayout_small\"},{\"fileName\":\"CompleteLetterLayout_capital\",\"parent\":\"CompleteLetterLayout_small\"},{\"fileName\":\"CompleteLetterLayout_capital_ferry\",\"parent\":\"CompleteLetterLayout_small\"}],\"symbol\":[{\"fileName\":\"CompleteSymbolLayout\"}],\"pureDigit\":[{\"fileName\":\"PureDigitLayout\"}],\"digitId\":[{\"fileName\":\"DigitIdLayout\"}],\"digitMoney\":[{\"fileName\":\"DigitMoneyLayout\"}]}");
              else if (this.displayMode == DisplayMode.DARK)
                    plistMapping = new JSONObject("{\"letter\":[{\"fileName\":\"CompleteLetterLayout_small\"},{\"fileName\":\"CompleteLetterLayout_capital\",\"parent\":\"CompleteLetterLayout_small\"},{\"fileName\":\"CompleteLetterLayout_capital_ferry\",\"parent\":\"CompleteLetterLayout_small\"}],\"symbol\":[{\"fileName\":\"CompleteSymbolLayout\"}],\"pureDigit\":[{\"fileName\":\"PureDigitLayout\"}],\"digitId\":[{\"fileName\":\"DigitIdLayout\"}],\"digitMoney\":[{\"fileName\":\"DigitMoneyLayout\"}]}");
              else
                    return false;

              // Holds the raw text returned by resolveLayoutJson for the section being loaded. The
              // QWERT branch reuses it for each of its three sections.
              String jsonPayload;
              JSONObject jsonObject;
              //根据传入的键盘类型定义layoutArrays大小,sectionNames大小以及将传入的键盘JSON配置文件转化为JSONObject对象
              switch (type)
              {
              // Decimal number keyboard: a single section, digitMoney, whose only layout is
              // DigitMoneyLayout with the titles "123456789.0".
              case NUMBER_DECIMAL_KEYBOARD:
            	  // Both arrays are sized to the section count. They must keep the same length and
            	  // order, because getLayouts reads both with one index k.
            	  this.layoutArrays = new JSONArray[1];
                  this.sectionNames = new String[1];
                  this.layoutArrays[0] = plistMapping.optJSONArray("digitMoney");
                  this.sectionNames[0] = "digitMoney";
                  // In dark mode this still returns the light string whenever the dark getter
                  // gives nothing usable for the section.
                  jsonPayload = resolveLayoutJson("digitMoney");
                  jsonObject = new JSONObject(jsonPayload);
                      // The whole parsed object becomes mergedLayout directly, because a single
                      // section needs no merging. Its one top-level key is the layout name that
                      // the mapping entry refers to.
                      this.mergedLayout = jsonObject;
                    break;
              // Plain number keyboard: one section, pureDigit, holding PureDigitLayout.
              case NUMBER_KEYBOARD:
          	  	  this.layoutArrays = new JSONArray[1];
                  this.sectionNames = new String[1];
                  this.layoutArrays[0] = plistMapping.optJSONArray("pureDigit");
                  this.sectionNames[0] = "pureDigit";
                  jsonPayload = resolveLayoutJson("pureDigit");
                  jsonObject = new JSONObject(jsonPayload);
                      this.mergedLayout = jsonObject;
                    break;
              // Full keyboard with three sections in the fixed order letter, symbol, digit.
              // getLayouts returns its result in this same index order.
              case QWERT_KEYBOARD:
				  this.layoutArrays = new JSONArray[3];
				  this.sectionNames = new String[3];
				  this.layoutArrays[0] = plistMapping.optJSONArray("letter");
				  this.layoutArrays[1] = plistMapping.optJSONArray("symbol");
				  // The mapping has no "digit" list, so this slot is null and getLayouts leaves
				  // layouts[2] null for this keyboard.
				  this.layoutArrays[2] = plistMapping.optJSONArray("digit");
				  this.sectionNames[0] = "letter";
				  this.sectionNames[1] = "symbol";
				  this.sectionNames[2] = "digit";
                      // mergedLayout is created before any section is parsed. A parse failure
                      // later in this branch therefore leaves it empty rather than null, and
                      // getLayouts does not take its early null return.
                      this.mergedLayout = new JSONObject();
                  JSONObject letterLayout = null;
                  JSONObject symbolLayout = null;
                  JSONObject digitLayout = null;

                  jsonPayload = resolveLayoutJson("letter");
                  // Only null is checked here. The letter getters never return an empty string for
                  // this section, and an empty string would fail to parse and end the setup with
                  // false.
                  if (jsonPayload != null) letterLayout = new JSONObject(jsonPayload);

                  jsonPayload = resolveLayoutJson("symbol");
                  // Null and empty are both skipped and leave symbolLayout null, which
                  // mergeLayouts ignores.
                  if ((jsonPayload != null) && (jsonPayload.length() != 0)) symbolLayout = new JSONObject(jsonPayload);

                  jsonPayload = resolveLayoutJson("digit");
                  // For "digit" both getters return an empty string, so digitLayout stays null and
                  // this section adds nothing to mergedLayout.
                  if ((jsonPayload != null) && (jsonPayload.length() != 0)) digitLayout = new JSONObject(jsonPayload);

                  // The merge order is letter, symbol, digit, so a layout name defined in more
                  // than one section would keep the last section's object. With the shown strings
                  // no names clash, and mergedLayout ends with four keys: the three letter layouts
                  // and CompleteSymbolLayout.
                  mergeLayouts(this.mergedLayout, letterLayout);
                  mergeLayouts(this.mergedLayout, symbolLayout);
                  mergeLayouts(this.mergedLayout, digitLayout);
                    break;
              // ID-number keyboard: one section, digitId, holding DigitIdLayout, whose titles
              // "123456789X0" include an X key.
              case IDENTITY_KEYBOARD:
            	  this.layoutArrays = new JSONArray[1];
                  this.sectionNames = new String[1];
                  this.layoutArrays[0] = plistMapping.optJSONArray("digitId");
                  this.sectionNames[0] = "digitId";
                  jsonPayload = resolveLayoutJson("digitId");
              		JSONObject jsonObj = new JSONObject(jsonPayload);
                  this.mergedLayout = jsonObj;
                    break;
              // Any other keyboard type leaves layoutArrays and mergedLayout null but still
              // reports success, so getLayouts returns null for it.
              default:
                break;
              }
              return true;
          }
          catch (JSONException ignored) {
          }
          // Reached only through the catch above, when a section text is not valid JSON.
          return false;
      }
      /**
       * 处理亮色模式下的配置文件,根据屏幕类型,根据定义的键盘类型返回转化为String类型的键盘配置文件
       * @param section   JSON配置文件名称
       * @return 布局JSON字符串,名称未知时返回null
       */
      private String getLightLayoutJson(String section)
      {
          // Stays null when no case matches the section name, and that null is what the caller
          // gets for an unknown name.
          String result = null;
          // Evaluated on every call, so each section in one initLayouts run asks the screen check
          // again.
          boolean isWideScreen = SipViewUtils.isWideScreen(this.context);
          // Every case follows the same two steps: set the wide-screen string when the screen is
          // wide, then fall back to the narrow string when nothing usable was set. Each wide
          // string is non-empty, so outside "digit" the fallback runs only on narrow screens.
          switch (section) {
          // This section has no layout on either screen size. Both branches leave an empty string,
          // which the QWERT branch of initLayouts treats as nothing to load.
          case "digit":
              if (isWideScreen) {
                  result = "";
              }
              // The same null, empty or "{}" test that resolveLayoutJson uses. Here it can only
              // turn null into an empty string.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  result = "";
              }
              break;
          case "symbol":
              // Wide symbol layout: 1530 by 496 with 137 by 106 keys. The leftMargin values match
              // centring a shorter row. Row 1 holds 9 keys: 9×137 + 8×16 = 1361, and (1530 − 1361)
              // / 2 = 84.5, the leftMargin of key_1_0. Row 2 holds 8 keys: 8×137 + 7×16 = 1208,
              // and (1530 − 1208) / 2 = 161.
              if (isWideScreen) {
                  result = "{\"CompleteSymbolLayout\":{\"keyboardParams\":{\"id\":2,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"symbolTitles\":\"!@#$%^&*()-_+{}[]<>:;\\\"',.?=/\\\\|~`\",\"columns\":[10,9,8,7]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_0\":{\"title\":\"abc\"},\"key_3_6\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":137,\"height\":106},\"normalFunctionKey\":{\"width\":137,\"height\":106},\"key_0_0_9\":{\"type\":\"symbol\"},\"key_1_0\":{\"type\":\"symbol\",\"leftMargin\":84.5},\"key_1_1_8\":{\"type\":\"symbol\"},\"key_2_0\":{\"type\":\"symbol\",\"leftMargin\":161},\"key_2_1_7\":{\"type\":\"symbol\"},\"key_3_2_5\":{\"type\":\"symbol\",\"width\":167.6},\"key_3_1\":{\"type\":\"symbol\",\"leftMargin\":92.5,\"width\":167.6},\"key_3_0\":{\"type\":\"back\",\"width\":213.5,\"target\":11,\"desc\":[\"返回字母键盘\",\"Backtoletterkeyboard\"]},\"key_3_6\":{\"width\":213.5,\"type\":\"delete\",\"leftMargin\":92.5,\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }

              // On a narrow screen result is still null here, so the narrow layout is chosen. On a
              // wide screen this test is false and the wide string is kept.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  // Narrow symbol layout, 750 by 432. The quote and the backslash in symbolTitles
                  // are escaped twice, once for Java and once for JSON, so the parsed value holds
                  // one quote and one backslash. That value has 32 characters: the 34 cells of the
                  // [10,9,8,7] grid minus the back and delete keys of row 3. Among the symbol and
                  // letter layouts, only the narrow ones set isShowBubble true and carry bubble
                  // fields.
                  result = "{\"CompleteSymbolLayout\":{\"keyboardParams\":{\"id\":2,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":6,\"bottomMargin\":8,\"keySpacing\":12,\"rowSpacing\":24,\"isShowBubble\":true,\"backgroundColor\":\"#DCE0E5\",\"symbolTitles\":\"!@#$%^&*()-_+{}[]<>:;\\\"',.?=/\\\\|~`\",\"columns\":[10,9,8,7]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\",\"bubblePaddingTop\":80,\"bubblePaddingLeft\":70,\"bubbleFontSize\":72,\"bubbleFontName\":\"SFUIDisplay-Regular\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_0_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":60},\"key_0_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":70},\"key_3_0\":{\"title\":\"abc\"},\"key_3_6\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":63,\"height\":84},\"normalFunctionKey\":{\"width\":63,\"height\":84},\"key_0_0_9\":{\"type\":\"symbol\"},\"key_1_0\":{\"type\":\"symbol\",\"leftMargin\":43.5},\"key_1_1_8\":{\"type\":\"symbol\"},\"key_2_0\":{\"type\":\"symbol\",\"leftMargin\":81},\"key_2_1_7\":{\"type\":\"symbol\"},\"key_3_2_5\":{\"type\":\"symbol\",\"width\":78},\"key_3_1\":{\"type\":\"symbol\",\"leftMargin\":49.5,\"width\":78},\"key_3_0\":{\"type\":\"back\",\"width\":100.5,\"target\":11,\"desc\":[\"返回字母键盘\",\"Backtoletterkeyboard\"]},\"key_3_6\":{\"width\":100.5,\"type\":\"delete\",\"leftMargin\":49,\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }
              break;
          case "letter":
              // Wide letter JSON holding three layouts: CompleteLetterLayout_small with full
              // settings (id 11), and two partial ones, _capital (id 12) and _capital_ferry (id
              // 13), that carry only overrides. The mapping in initLayouts names _small as the
              // parent of both. The target values point at these ids: small's key_2_0 targets 12
              // and capital's targets 11. Small's key_3_0 targets 2, the id of
              // CompleteSymbolLayout, whose back key targets 11.
              if (isWideScreen) {
                  result = "{\"CompleteLetterLayout_small\":{\"keyboardParams\":{\"id\":11,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"letterTitles\":\"qwertyuiopasdfghjklzxcvbnm\",\"columns\":[10,10,10,9]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_2_0\":{\"image\":[\"complete_capslock_normal\",\"complete_capslock_highlight\"]},\"key_3_0\":{\"title\":\"#+=\"},\"key_3_8\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":137,\"height\":106},\"normalFunctionKey\":{\"width\":137,\"height\":106},\"key_0_0_9\":{\"type\":\"digit\"},\"key_1_0_9\":{\"type\":\"letter\"},\"key_2_1_9\":{\"type\":\"letter\"},\"key_2_0\":{\"type\":\"capslock\",\"target\":12,\"desc\":[\"切换至大写\",\"Switchtouppercase\"]},\"key_3_1_7\":{\"type\":\"letter\"},\"key_3_0\":{\"type\":\"switch\",\"width\":213.5,\"target\":2,\"desc\":[\"切换至符号键盘\",\"Switchtosymbolkeyboard\"]},\"key_3_8\":{\"width\":213.5,\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}},\"CompleteLetterLayout_capital\":{\"keyboardParams\":{\"id\":12,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_highlight\",\"complete_capslock_normal\"]}},\"keyParams\":{\"key_2_0\":{\"target\":11,\"desc\":[\"切换至小写\",\"Switchtolowercase\"]}}},\"CompleteLetterLayout_capital_ferry\":{\"keyboardParams\":{\"id\":13,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_ferry\",\"complete_capslock_ferry\"]}},\"keyParams\":{\"key_1_0_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_1_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_3_1_7\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_0\":{\"target\":12,\"desc\":[\"切换至大写锁定\",\"Switchtouppercase\"]}}}}";
              }

              // Narrow fallback, taken whenever the wide branch above did not run.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  // Narrow letter layout, whose numbers fit the 750 by 432 board. Width of a
                  // 10-key row: 6 + 10×63 + 9×12 + 6 = 750. Height: 16 + 4×84 + 3×24 + 8 = 432.
                  // Row 3 has nine keys, two of them 100.5 wide: 6 + 2×100.5 + 7×63 + 8×12 + 6 =
                  // 750.
                  result = "{\"CompleteLetterLayout_small\":{\"keyboardParams\":{\"id\":11,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":6,\"bottomMargin\":8,\"keySpacing\":12,\"rowSpacing\":24,\"isShowBubble\":true,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"letterTitles\":\"qwertyuiopasdfghjklzxcvbnm\",\"columns\":[10,10,10,9]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\",\"bubblePaddingTop\":80,\"bubblePaddingLeft\":70,\"bubbleFontSize\":72,\"bubbleFontName\":\"SFUIDisplay-Regular\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_0_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":60},\"key_0_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":70},\"key_1_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":60},\"key_1_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":70},\"key_2_0\":{\"image\":[\"complete_capslock_normal\",\"complete_capslock_highlight\"]},\"key_2_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":70},\"key_3_0\":{\"title\":\"#+=\"},\"key_3_8\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":63,\"height\":84},\"normalFunctionKey\":{\"width\":63,\"height\":84},\"key_0_0_9\":{\"type\":\"digit\"},\"key_1_0_9\":{\"type\":\"letter\"},\"key_2_1_9\":{\"type\":\"letter\"},\"key_2_0\":{\"type\":\"capslock\",\"target\":12,\"desc\":[\"切换至大写\",\"Switchtouppercase\"]},\"key_3_1_7\":{\"type\":\"letter\"},\"key_3_0\":{\"type\":\"switch\",\"width\":100.5,\"target\":2,\"desc\":[\"切换至符号键盘\",\"Switchtosymbolkeyboard\"]},\"key_3_8\":{\"width\":100.5,\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}},\"CompleteLetterLayout_capital\":{\"keyboardParams\":{\"id\":12,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_highlight\",\"complete_capslock_normal\"]}},\"keyParams\":{\"key_2_0\":{\"target\":11,\"desc\":[\"切换至小写\",\"Switchtolowercase\"]}}},\"CompleteLetterLayout_capital_ferry\":{\"keyboardParams\":{\"id\":13,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_ferry\",\"complete_capslock_ferry\"]}},\"keyParams\":{\"key_1_0_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_1_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_3_1_7\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_0\":{\"target\":12,\"desc\":[\"切换至大写锁定\",\"Switchtouppercase\"]}}}}";
              }
              break;
          case "pureDigit":
              // Wide pure digit pad: three 494-wide keys per row, so 8 + 3×494 + 2×16 + 8 = 1530.
              // The leftMargin of 518 on key_3_0 equals 8 + 494 + 16, the offset of the second
              // column.
              if (isWideScreen) {
                  result = "{\"PureDigitLayout\":{\"keyboardParams\":{\"id\":5,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,2]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_1\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"leftMargin\":518},\"key_3_1\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }

              // Narrow fallback for the pure digit pad.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  // Narrow pure digit pad: 6 + 3×238 + 2×12 + 6 = 750 wide and 10 + 4×95 + 3×12 +
                  // 6 = 432 high. Here key_3_0 has a leftMargin of 256, which equals 6 + 238 + 12,
                  // again the second column's offset. digitTitles has 10 characters: the 11 cells
                  // of the [3,3,3,2] grid minus the delete key.
                  result = "{\"PureDigitLayout\":{\"keyboardParams\":{\"id\":5,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":10,\"leftMargin\":6,\"bottomMargin\":6,\"keySpacing\":12,\"rowSpacing\":12,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,2]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_1\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":238,\"height\":95},\"normalFunctionKey\":{\"width\":238,\"height\":95},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"leftMargin\":256},\"key_3_1\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }
              break;
          case "digitId":
              if (isWideScreen) {
                  // Wide ID pad: a full 3 by 4 grid in which key_3_0 is marked positionFixed
                  // instead of being shifted by a leftMargin. The 11 characters of "123456789X0"
                  // match the 12 cells minus the delete key at key_3_2.
                  result = "{\"DigitIdLayout\":{\"keyboardParams\":{\"id\":3,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"123456789X0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }

              // Narrow fallback for the ID pad.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  // Narrow ID pad: the same grid and titles as the wide one, with the 750 by 432
                  // board and 238 by 95 keys of the narrow pure digit pad.
                  result = "{\"DigitIdLayout\":{\"keyboardParams\":{\"id\":3,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":10,\"leftMargin\":6,\"bottomMargin\":6,\"keySpacing\":12,\"rowSpacing\":12,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"123456789X0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":238,\"height\":95},\"normalFunctionKey\":{\"width\":238,\"height\":95},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }
              break;
          case "digitMoney":
              // Wide decimal pad. Apart from id 4 and the titles, where "." takes the place of X,
              // it has the same structure as DigitIdLayout.
              if (isWideScreen) {
                  result = "{\"DigitMoneyLayout\":{\"keyboardParams\":{\"id\":4,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"123456789.0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }

              // Narrow fallback for the decimal pad.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  result = "{\"DigitMoneyLayout\":{\"keyboardParams\":{\"id\":4,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":10,\"leftMargin\":6,\"bottomMargin\":6,\"keySpacing\":12,\"rowSpacing\":12,\"isShowBubble\":false,\"backgroundColor\":\"#DCE0E5\",\"digitTitles\":\"123456789.0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#FFFFFF\",\"#B8BDC6\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#B8BDC6\",\"#A4AAB5\"],\"color\":[\"#000000\",\"#000000\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#848689\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":238,\"height\":95},\"normalFunctionKey\":{\"width\":238,\"height\":95},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }
              break;
          }
          // Null only when no case matched. "digit" yields an empty string, and every other known
          // section yields the text of a JSON object.
          return result;
      }
      /**
       * 处理暗色模式下的配置文件,根据屏幕类型,根据定义的键盘类型返回转化为String类型的键盘配置文件
       * @param section   JSON配置文件名称
       * @return 布局JSON字符串,名称未知时返回null
       */
      private String getDarkLayoutJson(String section)
      {
          // Mirrors getLightLayoutJson case for case, with the same sizes, ids, targets and key
          // parameters. The strings differ in their color values. Returning an empty string or
          // "{}" for a section would make resolveLayoutJson use the light string instead.
          String result = null;
          // Same per-call screen check as in the light getter.
          boolean isWideScreen = SipViewUtils.isWideScreen(this.context);
          switch (section) {
          // Empty in both branches, so resolveLayoutJson falls through to the light getter, which
          // also gives an empty string.
          case "digit":
              if (isWideScreen) {
                  result = "";
              }
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  result = "";
              }
              break;
          case "symbol":
              // Wide dark symbol layout, with the same geometry as the light one: 1530 by 496 and
              // 137-wide keys.
              if (isWideScreen) {
                  result = "{\"CompleteSymbolLayout\":{\"keyboardParams\":{\"id\":2,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"symbolTitles\":\"!@#$%^&*()-_+{}[]<>:;\\\"',.?=/\\\\|~`\",\"columns\":[10,9,8,7]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_0\":{\"title\":\"abc\"},\"key_3_6\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":137,\"height\":106},\"normalFunctionKey\":{\"width\":137,\"height\":106},\"key_0_0_9\":{\"type\":\"symbol\"},\"key_1_0\":{\"type\":\"symbol\",\"leftMargin\":84.5},\"key_1_1_8\":{\"type\":\"symbol\"},\"key_2_0\":{\"type\":\"symbol\",\"leftMargin\":161},\"key_2_1_7\":{\"type\":\"symbol\"},\"key_3_2_5\":{\"type\":\"symbol\",\"width\":167.6},\"key_3_1\":{\"type\":\"symbol\",\"leftMargin\":92.5,\"width\":167.6},\"key_3_0\":{\"type\":\"back\",\"width\":213.5,\"target\":11,\"desc\":[\"返回字母键盘\",\"Backtoletterkeyboard\"]},\"key_3_6\":{\"width\":213.5,\"type\":\"delete\",\"leftMargin\":92.5,\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }

              // Narrow fallback, taken when the screen is not wide.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  // Narrow dark symbol layout. Its shadowColor values have eight hex digits, while
                  // the light layouts use six, so whatever reads these values must accept both
                  // lengths.
                  result = "{\"CompleteSymbolLayout\":{\"keyboardParams\":{\"id\":2,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":6,\"bottomMargin\":8,\"keySpacing\":12,\"rowSpacing\":24,\"isShowBubble\":true,\"backgroundColor\":\"#000000\",\"symbolTitles\":\"!@#$%^&*()-_+{}[]<>:;\\\"',.?=/\\\\|~`\",\"columns\":[10,9,8,7]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\",\"bubblePaddingTop\":80,\"bubblePaddingLeft\":70,\"bubbleFontSize\":72,\"bubbleFontName\":\"SFUIDisplay-Regular\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_0_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":60},\"key_0_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":70},\"key_3_0\":{\"title\":\"abc\"},\"key_3_6\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":63,\"height\":84},\"normalFunctionKey\":{\"width\":63,\"height\":84},\"key_0_0_9\":{\"type\":\"symbol\"},\"key_1_0\":{\"type\":\"symbol\",\"leftMargin\":43.5},\"key_1_1_8\":{\"type\":\"symbol\"},\"key_2_0\":{\"type\":\"symbol\",\"leftMargin\":81},\"key_2_1_7\":{\"type\":\"symbol\"},\"key_3_2_5\":{\"type\":\"symbol\",\"width\":78},\"key_3_1\":{\"type\":\"symbol\",\"leftMargin\":49.5,\"width\":78},\"key_3_0\":{\"type\":\"back\",\"width\":100.5,\"target\":11,\"desc\":[\"返回字母键盘\",\"Backtoletterkeyboard\"]},\"key_3_6\":{\"width\":100.5,\"type\":\"delete\",\"leftMargin\":49,\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }
              break;
          case "letter":
              if (isWideScreen) {
                  result = "{\"CompleteLetterLayout_small\":{\"keyboardParams\":{\"id\":11,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"letterTitles\":\"qwertyuiopasdfghjklzxcvbnm\",\"columns\":[10,10,10,9]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_2_0\":{\"image\":[\"complete_capslock_normal\",\"complete_capslock_highlight\"]},\"key_3_0\":{\"title\":\"#+=\"},\"key_3_8\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":137,\"height\":106},\"normalFunctionKey\":{\"width\":137,\"height\":106},\"key_0_0_9\":{\"type\":\"digit\"},\"key_1_0_9\":{\"type\":\"letter\"},\"key_2_1_9\":{\"type\":\"letter\"},\"key_2_0\":{\"type\":\"capslock\",\"target\":12,\"desc\":[\"切换至大写\",\"Switchtouppercase\"]},\"key_3_1_7\":{\"type\":\"letter\"},\"key_3_0\":{\"type\":\"switch\",\"width\":213.5,\"target\":2,\"desc\":[\"切换至符号键盘\",\"Switchtosymbolkeyboard\"]},\"key_3_8\":{\"width\":213.5,\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}},\"CompleteLetterLayout_capital\":{\"keyboardParams\":{\"id\":12,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_highlight\",\"complete_capslock_normal\"]}},\"keyParams\":{\"key_2_0\":{\"target\":11,\"desc\":[\"切换至小写\",\"Switchtolowercase\"]}}},\"CompleteLetterLayout_capital_ferry\":{\"keyboardParams\":{\"id\":13,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_ferry\",\"complete_capslock_ferry\"]}},\"keyParams\":{\"key_1_0_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_1_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_3_1_7\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_0\":{\"target\":12,\"desc\":[\"切换至大写锁定\",\"Switchtouppercase\"]}}}}";
              }

              // Narrow fallback for the dark letter layouts. The three layout names, ids and
              // targets match the light ones, so the parent links in the mapping still resolve.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  result = "{\"CompleteLetterLayout_small\":{\"keyboardParams\":{\"id\":11,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":6,\"bottomMargin\":8,\"keySpacing\":12,\"rowSpacing\":24,\"isShowBubble\":true,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"letterTitles\":\"qwertyuiopasdfghjklzxcvbnm\",\"columns\":[10,10,10,9]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\",\"bubblePaddingTop\":80,\"bubblePaddingLeft\":70,\"bubbleFontSize\":72,\"bubbleFontName\":\"SFUIDisplay-Regular\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_0_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":60},\"key_0_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":70},\"key_1_0\":{\"bubbleType\":\"left\",\"bubblePaddingLeft\":60},\"key_1_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":70},\"key_2_0\":{\"image\":[\"complete_capslock_normal\",\"complete_capslock_highlight\"]},\"key_2_9\":{\"bubbleType\":\"right\",\"bubblePaddingLeft\":70},\"key_3_0\":{\"title\":\"#+=\"},\"key_3_8\":{\"image\":[\"complete_delete_normal\",\"complete_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":63,\"height\":84},\"normalFunctionKey\":{\"width\":63,\"height\":84},\"key_0_0_9\":{\"type\":\"digit\"},\"key_1_0_9\":{\"type\":\"letter\"},\"key_2_1_9\":{\"type\":\"letter\"},\"key_2_0\":{\"type\":\"capslock\",\"target\":12,\"desc\":[\"切换至大写\",\"Switchtouppercase\"]},\"key_3_1_7\":{\"type\":\"letter\"},\"key_3_0\":{\"type\":\"switch\",\"width\":100.5,\"target\":2,\"desc\":[\"切换至符号键盘\",\"Switchtosymbolkeyboard\"]},\"key_3_8\":{\"width\":100.5,\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}},\"CompleteLetterLayout_capital\":{\"keyboardParams\":{\"id\":12,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_highlight\",\"complete_capslock_normal\"]}},\"keyParams\":{\"key_2_0\":{\"target\":11,\"desc\":[\"切换至小写\",\"Switchtolowercase\"]}}},\"CompleteLetterLayout_capital_ferry\":{\"keyboardParams\":{\"id\":13,\"letterTitles\":\"QWERTYUIOPASDFGHJKLZXCVBNM\"},\"keyStyles\":{\"key_2_0\":{\"image\":[\"complete_capslock_ferry\",\"complete_capslock_ferry\"]}},\"keyParams\":{\"key_1_0_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_1_9\":{\"type\":\"ferry_letter\",\"target\":11},\"key_3_1_7\":{\"type\":\"ferry_letter\",\"target\":11},\"key_2_0\":{\"target\":12,\"desc\":[\"切换至大写锁定\",\"Switchtouppercase\"]}}}}";
              }
              break;
          case "pureDigit":
              if (isWideScreen) {
                  result = "{\"PureDigitLayout\":{\"keyboardParams\":{\"id\":5,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,2]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_1\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"leftMargin\":518},\"key_3_1\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }

              // Narrow fallback for the dark pure digit pad, with the same 238 by 95 keys and 256
              // leftMargin as the light one.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  result = "{\"PureDigitLayout\":{\"keyboardParams\":{\"id\":5,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":10,\"leftMargin\":6,\"bottomMargin\":6,\"keySpacing\":12,\"rowSpacing\":12,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"1234567890\",\"columns\":[3,3,3,2]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_1\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":238,\"height\":95},\"normalFunctionKey\":{\"width\":238,\"height\":95},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"leftMargin\":256},\"key_3_1\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }
              break;
          case "digitId":
              if (isWideScreen) {
                  result = "{\"DigitIdLayout\":{\"keyboardParams\":{\"id\":3,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"123456789X0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }

              // Narrow fallback for the dark ID pad.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  result = "{\"DigitIdLayout\":{\"keyboardParams\":{\"id\":3,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":10,\"leftMargin\":6,\"bottomMargin\":6,\"keySpacing\":12,\"rowSpacing\":12,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"123456789X0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":238,\"height\":95},\"normalFunctionKey\":{\"width\":238,\"height\":95},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }
              break;
          case "digitMoney":
              if (isWideScreen) {
                  result = "{\"DigitMoneyLayout\":{\"keyboardParams\":{\"id\":4,\"width\":1530,\"height\":496,\"rowNumber\":4,\"topMargin\":16,\"leftMargin\":8,\"bottomMargin\":8,\"keySpacing\":16,\"rowSpacing\":16,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"123456789.0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":56,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":40,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":494,\"height\":106},\"normalFunctionKey\":{\"width\":494,\"height\":106},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }

              // Narrow fallback for the dark decimal pad.
              if ((result == null) || (result.length() == 0) || (result.equals("{}"))) {
                  result = "{\"DigitMoneyLayout\":{\"keyboardParams\":{\"id\":4,\"width\":750,\"height\":432,\"rowNumber\":4,\"topMargin\":10,\"leftMargin\":6,\"bottomMargin\":6,\"keySpacing\":12,\"rowSpacing\":12,\"isShowBubble\":false,\"backgroundColor\":\"#000000\",\"digitTitles\":\"123456789.0\",\"columns\":[3,3,3,3]},\"keyStyles\":{\"normalInputKey\":{\"backgroundColor\":[\"#3A3A3A\",\"#5A5A5A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":48,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"normalFunctionKey\":{\"backgroundColor\":[\"#5A5A5A\",\"#7A7A7A\"],\"color\":[\"#FFFFFF\",\"#FFFFFF\"],\"fontName\":\"SFUIDisplay-Regular\",\"fontSize\":36,\"cornerRadius\":5,\"shadowColor\":\"#66000000\",\"shadowOffset\":\"0,1\"},\"key_3_2\":{\"image\":[\"digit_delete_normal\",\"digit_delete_highlight\"]}},\"keyParams\":{\"normalInputKey\":{\"width\":238,\"height\":95},\"normalFunctionKey\":{\"width\":238,\"height\":95},\"key_0_0_2\":{\"type\":\"digit\"},\"key_1_0_2\":{\"type\":\"digit\"},\"key_2_0_2\":{\"type\":\"digit\"},\"key_3_0\":{\"type\":\"digit\",\"positionFixed\":true},\"key_3_1\":{\"type\":\"digit\"},\"key_3_2\":{\"type\":\"delete\",\"desc\":[\"删除\",\"Backspace\"]}}}}";
              }
              break;
          }
          // Null only for a section name that no case matches.
          return result;
      }

    /**
     * 根据定义好的布局数组layoutArrays和mergedLayout来最终解析键盘布局
     * @return 各分区的键盘布局,未初始化时返回null
     */
    public final KeyDefinition[][] getLayouts()
      {
          // Both fields are null when initLayouts met an unknown display mode or an unhandled
          // keyboard type, or failed before assigning mergedLayout.
          if ((this.layoutArrays == null) || (this.mergedLayout == null))
                return null;
          // The outer index is the section slot from initLayouts (for QWERT: 0 letter, 1 symbol, 2
          // digit). A fresh array is built on every call.
          KeyDefinition[][] layouts = new KeyDefinition[this.layoutArrays.length][];
          KeyDefinition definition;
          for (int k = 0; k < this.layoutArrays.length; k++) {
              JSONArray jsonArray = this.layoutArrays[k];
              // A section without an entry list keeps a null inner array, so callers must check
              // each layouts[k]. For QWERT this applies to layouts[2].
              if(jsonArray==null) continue;

              // One definition per entry, in the order of the mapping list. For the letter section
              // that order is small, capital, capital_ferry, so layouts[0] has length 3.
              KeyDefinition[] definitions = new KeyDefinition[jsonArray.length()];
              layouts[k] = definitions;
              for (int j = 0; j < jsonArray.length(); j++) {
                  // An entry that is not an object leaves its slot in definitions null.
                  JSONObject entry = jsonArray.optJSONObject(j);
                  if (entry == null)
                        continue;
                  // optString returns an empty string when the key is missing, so an entry without
                  // a parent gets parentName "".
                  String fileName = entry.optString("fileName");
                  String parentName = entry.optString("parent");

                  // Looks the name up among the layouts gathered from every section, so it
                  // resolves no matter which section's JSON supplied it.
                  JSONObject layout = this.mergedLayout.optJSONObject(fileName);
                  // With parentName "" this is null, because no layout in the shown JSON is stored
                  // under an empty name. Such entries go to the plain branch below.
                  JSONObject parentLayout = this.mergedLayout.optJSONObject(parentName);

                  // A parent name that is missing from mergedLayout also lands here. The entry is
                  // then built from its own JSON alone, which for _capital or _capital_ferry holds
                  // only their overrides.
                  if (parentLayout == null) {
                      // layout is null when fileName is not in mergedLayout, and it is passed to
                      // the constructor as it is.
                      definition = new KeyDefinition(layout);
                      // Every definition in slot k gets the same key type, derived from the
                      // section name, whichever layout it came from.
                      KeyType keyType = KeyType.fromName(this.sectionNames[k]);
                      definition.setKeyType(keyType);
                        definitions[j] = definition;
                  } else {
                      // 子布局在父布局基础上覆盖
                      definition = new KeyDefinition(parentLayout);
                      // The order matters: the parent builds the definition first, and the child's
                      // JSON is handed to mergeConfig afterwards. For CompleteLetterLayout_capital
                      // that child JSON carries only id 12, the uppercase letterTitles and the
                      // key_2_0 settings.
                      definition.mergeConfig(layout);
                      // The same key type as in the plain branch, so a child and its parent in one
                      // section share a type.
                      definition.setKeyType(KeyType.fromName(this.sectionNames[k]));
                        definitions[j] = definition;
                  }
              }
          }
          // For the QWERT keyboard, layouts[0] holds three letter definitions, layouts[1] holds
          // one symbol definition, and layouts[2] is null.
          return layouts;
      }
}
