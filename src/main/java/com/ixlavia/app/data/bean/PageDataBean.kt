/*
 * Holds one page entry as immutable nullable properties, mostly strings plus one nested object and
 * two lists; data-class equality, hashing and copy cover every property.
 */
package com.ixlavia.app.data.bean

/**
 * Flag-like and size-like values such as isLine or wordsSize stay raw strings, so parsing and null
 * checks fall to the readers.
 */
data class PageDataBean(
    val id: String?,
    val isPreview: String?,
    val componentName: String?,
    val componentFunctionName: String?,
    val isDynamicData: String?,
    val componentDataName: String?,
    val codeContent: String?,
    val type: String?,
    val backgroundColor: String?,
    val pagePadding: String?,
    val isLine: String?,
    val borderTopWidth: String?,
    val borderMargin: String?,
    val borderTopStyle: String?,
    val borderTopColor: String?,
    val isWords: String?,
    val inputWords: String?,
    val wordsSize: String?,
    val wordsPosition: String?,
    val wordsColor: String?,
    val wordsBackgroundColor: String?,
    val wordsPadding: String?,
    val topLeftRadius: String?,
    val topRightRadius: String?,
    val bottomLeftRadius: String?,
    val bottomRightRadius: String?,
    val marginTop:String?,
    val url:String?,
    val name:String?,
    val dataObj: DataObjBean?,
    val dataList:List<TabBarBean>?,
    val tabsData:List<TabsDataBean>?
)
