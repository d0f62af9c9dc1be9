/*
 * Carries the full List<CeLinkBean> type so Gson can parse JSON arrays into it.
 */
package com.ixlavia.app.ui.fragment

import com.ixlavia.app.data.bean.CeLinkBean
import com.google.gson.reflect.TypeToken

internal class CeLinkListType : TypeToken<List<CeLinkBean>>() {}
