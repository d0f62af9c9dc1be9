/*
 * Stores the signed-in user's session and school context as key-value pairs in the default MMKV
 * instance, and reads them back with fixed fallbacks. Each value has a private key constant and
 * setX/getX functions, often with a removeX, that call MMKV directly with that key. Every read
 * therefore sees the latest write, and nothing is cached here. Two objects are kept as Gson JSON
 * strings, and keepSchoolPrefs snapshots four school values so they can be put back later.
 * getAuthToken builds a fixed credential without touching storage. Property wrappers and a
 * forwarding object expose the same functions under other names, and MMKV must be initialized
 * before any of it runs.
 */
package com.ixlavia.base

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.GsonUtils
import com.tencent.mmkv.MMKV

/**
 * Each constant's string is the key the value is stored under on disk. Changing the string, not
 * the constant's name, leaves earlier data under the old key, where the getters no longer find it.
 * Keys must also stay distinct, since two constants with one string would overwrite each other.
 */
private const val ApplicationId = "ApplicationId"
private const val TenantId = "TenantId"
private const val TenantName = "TenantName"
private const val UserId = "UserId"
private const val UserName = "UserName"
private const val Employee = "Employee"
private const val SchoolId = "SchoolId"
private const val UserJson = "UserJson"
private const val UserInfoJson = "UserInfoJson"
private const val CourseName = "CourseName"
private const val EmployeeId = "EmployeeId"
private const val WeChatCode = "WeChatCode"
private const val SiteName = "SiteName"
private const val SiteTenantId = "SiteTenantId"
private const val EditionVersion = "EditionVersion"
private const val AuthStatus = "AuthStatus"
private const val NeedSetPassWord = "NeedSetPassWord"
private const val FirstLoadPerson = "FirstLoadPerson"
private const val Mobile = "Mobile"
private const val ImId = "ImId"
private const val ImToken = "ImToken"
private const val VisitFlag = "VisitFlag"
private const val Temporary = "Temporary"
private const val Latitude = "Latitude"
private const val Longitude = "Longitude"
private const val History = "History"
private const val ScanSchool = "ScanSchool"
private const val UserAvatar = "UserAvatar"
private const val SchoolName = "SchoolName"
private const val SchoolType = "SchoolType"
private const val ActiveId = "ActiveId"
private const val LogoDisplay = "LogoDisplay"
private const val EmPower = "EmPower"
private const val Policy = "Policy"
private const val ApiBaseUrl = "ApiBaseUrl"
/**
 * Takes a non-null String, unlike most setters here, which accept String? so nullable bean fields
 * can be passed straight in.
 */
fun setCourseName(courseName: String) {
    MMKV.defaultMMKV().putString(CourseName, courseName)
}

fun getCourseName(): String {
    // String getters pass "" as the default for a missing key and add ?: "" because the Java API's
    // return type is nullable. Callers therefore always get a non-null String and test it for
    // emptiness rather than null.
    return MMKV.defaultMMKV().getString(CourseName, "") ?: ""
}

fun setWeChatCode(weChatCode: String) {
    MMKV.defaultMMKV().putString(WeChatCode, weChatCode)
}

fun getWeChatCode(): String {
    return MMKV.defaultMMKV().getString(WeChatCode, "") ?: ""
}

/**
 * Removing deletes the key, so the next getWeChatCode returns the "" default, which callers cannot
 * tell apart from a stored empty string.
 */
fun removeWeChatCode() {
    MMKV.defaultMMKV().removeValueForKey(WeChatCode)
}

fun setSchoolId(schoolId: String?) {
    MMKV.defaultMMKV().putString(SchoolId, schoolId)
}

fun getSchoolId(): String {
    return MMKV.defaultMMKV().getString(SchoolId, "") ?: ""
}

fun removeSchoolId() {
    MMKV.defaultMMKV().removeValueForKey(SchoolId)
}

fun setFirstLoadPerson(firstLoadPerson: Int) {
    MMKV.defaultMMKV().putInt(FirstLoadPerson, firstLoadPerson)
}

fun getFirstLoadPerson(): Int {
    // Int flags read 0 when nothing has been stored.
    return MMKV.defaultMMKV().getInt(FirstLoadPerson, 0)
}

fun removeFirstLoadPerson() {
    MMKV.defaultMMKV().removeValueForKey(FirstLoadPerson)
}

fun setSiteTenantId(siteTenantId: String?) {
    MMKV.defaultMMKV().putString(SiteTenantId,siteTenantId)
}

fun getSiteTenantId(): String {
    return MMKV.defaultMMKV().getString(SiteTenantId, "") ?: ""
}

fun removeSiteTenantId() {
    MMKV.defaultMMKV().removeValueForKey(SiteTenantId)
}

fun setSiteName(siteName: String?) {
    MMKV.defaultMMKV().putString(SiteName,siteName)

}

fun getSiteName(): String {
    return MMKV.defaultMMKV().getString(SiteName,"") ?: ""

}

fun removeSiteName() {
    MMKV.defaultMMKV().removeValueForKey(SiteName)
}

fun setEditionVersion(editionVersion: String?) {
    MMKV.defaultMMKV().putString(EditionVersion,editionVersion)
}
fun getEditionVersion(): String {
    return MMKV.defaultMMKV().getString(EditionVersion,"") ?: ""
}
fun removeEditionVersion() {
    MMKV.defaultMMKV().removeValueForKey(EditionVersion)
}
fun setAuthStatus(authStatus: String?) {
    MMKV.defaultMMKV().putString(AuthStatus,authStatus)
}
fun getAuthStatus(): String {
    return MMKV.defaultMMKV().getString(AuthStatus,"") ?: ""
}
fun removeAuthStatus() {
    MMKV.defaultMMKV().removeValueForKey(AuthStatus)
}
fun setNeedSetPassWord(needSetPassWord: Int) {
    MMKV.defaultMMKV().putInt(NeedSetPassWord,needSetPassWord)
}
fun getNeedSetPassWord(): Int {
    // Unlike the other Int flags this defaults to 1, so before any write, or after
    // removeNeedSetPassWord, the flag reads 1 rather than 0.
    return MMKV.defaultMMKV().getInt(NeedSetPassWord,1)
}
fun removeNeedSetPassWord() {
    MMKV.defaultMMKV().removeValueForKey(NeedSetPassWord)
}
private const val LOGIN_STATE = "login_state"

/**
 * 设置登录状态
 */
fun setLoginState(isLogin: Boolean) {
    MMKV.defaultMMKV().putBoolean(LOGIN_STATE, isLogin)
}

/**
 * 获取登录状态
 */
fun getLoginState(): Boolean {
    // Defaults to false, so a fresh install or cleared storage counts as logged out.
    return MMKV.defaultMMKV().getBoolean(LOGIN_STATE, false)
}


/**
 * Built fresh on each call: the two fixed parts are joined by a colon and Base64-encoded. Nothing
 * is read from MMKV, so the value is the same for every user and request, and HeaderInterceptor
 * sends it as the Authorization header.
 */
fun getAuthToken(): String {
    return EncodeUtils.base64Encode2String("YOUR_APP_KEY:". plus("YOUR_APP_SECRET").toByteArray())
}

/**
 * The session token. HeaderInterceptor sends it as the Token header only while getToken() is
 * non-empty, so after removeToken, or after storing "", the next request goes without it.
 */
private const val TOKEN = "user_token"

fun setToken(token: String?) {
    MMKV.defaultMMKV().putString(TOKEN, token)
}

fun getToken(): String {
    return MMKV.defaultMMKV().getString(TOKEN, "") ?: ""
}

fun removeToken() {
    MMKV.defaultMMKV().removeValueForKey(TOKEN)
}

fun setApplicationId(applicationId: String?) {
    MMKV.defaultMMKV().putString(ApplicationId, applicationId)
}

fun getApplicationId(): String {
    // Falls back to "1", not "", so a missing id still yields a value for the ApplicationId header
    // that every request carries.
    return MMKV.defaultMMKV().getString(ApplicationId, "1") ?: "1"
}

fun removeApplicationId() {
    MMKV.defaultMMKV().removeValueForKey(ApplicationId)
}

/**
 * The backend's base URL: a setting, so that a run here can point the app at another server.
 */
fun setApiBaseUrl(apiBaseUrl: String) {
    MMKV.defaultMMKV().putString(ApiBaseUrl, apiBaseUrl)
}

fun getApiBaseUrl(): String {
    // A stored URL wins, and with none stored the fixed default is returned. It is read only when
    // BaseRetrofitClient.getService builds a service, so a change applies only to services created
    // afterwards.
    return MMKV.defaultMMKV().getString(ApiBaseUrl, "https://service.example") ?: "https://service.example"
}

fun setTenantId(tenantId: String?) {
    MMKV.defaultMMKV().putString(TenantId, tenantId)
}

fun getTenantId(): String {
    // Defaults to "1" like getApplicationId. After removeTenantId, requests therefore carry
    // TenantId 1 rather than no header, and keepSchoolPrefs on an empty store records "1".
    return MMKV.defaultMMKV().getString(TenantId, "1") ?: "1"
}

fun removeTenantId() {
    MMKV.defaultMMKV().removeValueForKey(TenantId)
}

fun setTenantName(tenantName: String?) {
    MMKV.defaultMMKV().putString(TenantName, tenantName)
}

fun getTenantName(): String {
    return MMKV.defaultMMKV().getString(TenantName, "") ?: ""
}

fun removeTenantName() {
    MMKV.defaultMMKV().removeValueForKey(TenantName)
}

fun setUserId(userId: String?) {
    MMKV.defaultMMKV().putString(UserId, userId)
}

fun getUserId(): String {
    return MMKV.defaultMMKV().getString(UserId, "") ?: ""
}

fun removeUserId() {
    MMKV.defaultMMKV().removeValueForKey(UserId)
}

fun setUserName(userName: String?) {
    MMKV.defaultMMKV().putString(UserName, userName)
}

fun getUserName(): String {
    return MMKV.defaultMMKV().getString(UserName, "") ?: ""
}

fun removeUserName() {
    MMKV.defaultMMKV().removeValueForKey(UserName)
}

fun setEmployee(isEmployee: Int) {
    MMKV.defaultMMKV().putInt(Employee, isEmployee)
}

/**
 * Returns the stored Int, 0 when unset, despite the is- name. The employee and isEmployee
 * properties below both read this same key.
 */
fun isEmployee(): Int {
    return MMKV.defaultMMKV().getInt(Employee, 0)
}

fun removeEmployee() {
    MMKV.defaultMMKV().removeValueForKey(Employee)
}
//员工id
fun setEmployeeId(employeeId: String?) {
    MMKV.defaultMMKV().putString(EmployeeId, employeeId)
}
//员工id
fun getEmployeeId(): String? {
    return MMKV.defaultMMKV().getString(EmployeeId, "")
}
//员工id
fun removeEmployeeId() {
    MMKV.defaultMMKV().removeValueForKey(EmployeeId)
}
/**
 * Saved as a Gson JSON string. getUserFromJson parses it back into User.
 */
fun setUserJson(user: User) {
    // The whole User is serialized on each call and replaces the previous JSON. Updating one field
    // therefore means reading, changing and writing back the full object.
    val userJson = GsonUtils.toJson(user)
    MMKV.defaultMMKV().putString(UserJson, userJson)
}

fun getUserFromJson(): User? {
    val user = MMKV.defaultMMKV().getString(UserJson, "")
    // A missing key reads as "", so an absent value and an empty one both return null. Only a
    // non-empty string reaches Gson.
    if (!user.isNullOrEmpty()) {
        return GsonUtils.fromJson(user, User::class.java)
    } else
        return null
}

fun removeUserJson() {
    MMKV.defaultMMKV().removeValueForKey(UserJson)
}
/**
 * Same pattern as setUserJson, under its own key, for UserInfo2.
 */
fun setUserInfoJson(userInfo: UserInfo2) {
    val userJson = GsonUtils.toJson(userInfo)
    MMKV.defaultMMKV().putString(UserInfoJson, userJson)
}

fun getUserInfoFromJson(): UserInfo2? {
    val user = MMKV.defaultMMKV().getString(UserInfoJson, "")
    if (!user.isNullOrEmpty()) {
        return GsonUtils.fromJson(user, UserInfo2::class.java)
    } else
        return null
}

fun removeUserInfoJson() {
    MMKV.defaultMMKV().removeValueForKey(UserInfoJson)
}

/**
 * The mobile, IM, visit, location and history values below have no remove function here and can
 * only be overwritten.
 */
fun setMobile(mobile: String?) {
    MMKV.defaultMMKV().putString(Mobile, mobile)
}
fun getMobile(): String {
    return MMKV.defaultMMKV().getString(Mobile, "") ?: ""
}
fun setImId(imId: String?) {
    MMKV.defaultMMKV().putString(ImId, imId)
}
fun getImId(): String {
    return MMKV.defaultMMKV().getString(ImId, "") ?: ""
}
fun setImToken(imToken: String?) {
    MMKV.defaultMMKV().putString(ImToken, imToken)
}
fun getImToken(): String {
    return MMKV.defaultMMKV().getString(ImToken, "") ?: ""
}
fun setVisitFlag(visitFlag: String?) {
    MMKV.defaultMMKV().putString(VisitFlag, visitFlag)
}
fun getVisitFlag(): String {
    return MMKV.defaultMMKV().getString(VisitFlag, "") ?: ""
}
/**
 * Boolean flags here read false when nothing has been stored.
 */
fun setTemporary(temporary: Boolean) {
    MMKV.defaultMMKV().putBoolean(Temporary, temporary)
}
fun getTemporary(): Boolean {
    return MMKV.defaultMMKV().getBoolean(Temporary, false)
}
fun setLatitude(latitude: String?) {
    // Latitude and longitude are kept as strings, so callers must parse them, and an unset value
    // reads as "", which is not a number.
    MMKV.defaultMMKV().putString(Latitude, latitude)
}
fun getLatitude(): String {
    return MMKV.defaultMMKV().getString(Latitude, "") ?: ""
}
fun setLongitude(longitude: String?) {
    MMKV.defaultMMKV().putString(Longitude, longitude)
}
fun getLongitude(): String {
    return MMKV.defaultMMKV().getString(Longitude, "") ?: ""
}
fun setHistory(history: String?) {
    MMKV.defaultMMKV().putString(History, history)
}
fun getHistory(): String {
    return MMKV.defaultMMKV().getString(History, "") ?: ""
}
fun setScanSchool(scanSchool: Boolean) {
    MMKV.defaultMMKV().putBoolean(ScanSchool, scanSchool)
}
fun getScanSchool(): Boolean {
    return MMKV.defaultMMKV().getBoolean(ScanSchool, false)
}
fun removeScanSchool() {
    MMKV.defaultMMKV().removeValueForKey(ScanSchool)
}
fun setUserAvatar(userAvatar: String?) {
    MMKV.defaultMMKV().putString(UserAvatar, userAvatar)
}
fun getUserAvatar(): String {
    return MMKV.defaultMMKV().getString(UserAvatar, "") ?: ""
}
fun setSchoolName(schoolName: String?) {
    MMKV.defaultMMKV().putString(SchoolName, schoolName)
}
fun getSchoolName(): String {
    return MMKV.defaultMMKV().getString(SchoolName, "") ?: ""
}
fun setSchoolType(schoolType: String?) {
    MMKV.defaultMMKV().putString(SchoolType, schoolType)
}
fun getSchoolType(): String {
    return MMKV.defaultMMKV().getString(SchoolType, "") ?: ""
}
/**
 * Keeps the school prefs (tenant id, school id, school name and type) as they are now; the
 * function it returns puts them back, as when a school login fails.
 */
fun keepSchoolPrefs(): () -> Unit {
    // The four values are captured now, through the getters and so with their defaults applied.
    // With no tenant or school stored, tenant holds "1" and school holds "".
    val tenant = getTenantId()
    val school = getSchoolId()
    val name = getSchoolName()
    val type = getSchoolType()
    // Each time it is invoked, the returned lambda writes the captured values back in this order,
    // overwriting any changes made since the snapshot. If it is never invoked, nothing is
    // restored. A key that was absent at snapshot time comes back holding its default, for example
    // tenant as "1".
    return {
        setTenantId(tenant)
        setSchoolId(school)
        setSchoolName(name)
        setSchoolType(type)
    }
}
fun setActiveId(activeId: String?) {
    MMKV.defaultMMKV().putString(ActiveId, activeId)
}
fun getActiveId(): String {
    return MMKV.defaultMMKV().getString(ActiveId, "") ?: ""
}
fun setLogoDisplay(logoDisplay: Boolean) {
    MMKV.defaultMMKV().putBoolean(LogoDisplay, logoDisplay)
}
fun getLogoDisplay(): Boolean {
    return MMKV.defaultMMKV().getBoolean(LogoDisplay, false)
}
fun setEmPower(emPower: Boolean) {
    MMKV.defaultMMKV().putBoolean(EmPower, emPower)
}
fun getEmPower(): Boolean {
    return MMKV.defaultMMKV().getBoolean(EmPower, false)
}
fun setPolicy(policy: Boolean) {
    MMKV.defaultMMKV().putBoolean(Policy, policy)
}
fun getPolicy(): Boolean {
    return MMKV.defaultMMKV().getBoolean(Policy, false)
}

/**
 * The same values as properties, the form most callers use (`userId = …`, `if (loginState)`).
 * Their JVM accessors are renamed so they do not clash with the getX()/setX() functions above.
 * The String? ones are written from nullable bean fields; userJson and userInfoJson read null
 * when nothing is stored and must not be set to null.
 */
var courseName: String
    /**
     * Each accessor calls the matching function on every access, so a property read always goes to
     * MMKV and no backing field holds a copy.
     */
    @JvmName("getCourseNameValue") get() = getCourseName()
    @JvmName("setCourseNameValue") set(value) = setCourseName(value)
/**
 * Typed String? so nullable values can be assigned, while the getter still returns getSchoolId's
 * non-null String.
 */
var schoolId: String?
    @JvmName("getSchoolIdValue") get() = getSchoolId()
    @JvmName("setSchoolIdValue") set(value) = setSchoolId(value)
var firstLoadPerson: Int
    @JvmName("getFirstLoadPersonValue") get() = getFirstLoadPerson()
    @JvmName("setFirstLoadPersonValue") set(value) = setFirstLoadPerson(value)
var siteTenantId: String
    @JvmName("getSiteTenantIdValue") get() = getSiteTenantId()
    @JvmName("setSiteTenantIdValue") set(value) = setSiteTenantId(value)
var siteName: String
    @JvmName("getSiteNameValue") get() = getSiteName()
    @JvmName("setSiteNameValue") set(value) = setSiteName(value)
var authStatus: String?
    @JvmName("getAuthStatusValue") get() = getAuthStatus()
    @JvmName("setAuthStatusValue") set(value) = setAuthStatus(value)
var needSetPassWord: Int
    @JvmName("getNeedSetPassWordValue") get() = getNeedSetPassWord()
    @JvmName("setNeedSetPassWordValue") set(value) = setNeedSetPassWord(value)
var loginState: Boolean
    @JvmName("getLoginStateValue") get() = getLoginState()
    @JvmName("setLoginStateValue") set(value) = setLoginState(value)
var token: String?
    @JvmName("getTokenValue") get() = getToken()
    @JvmName("setTokenValue") set(value) = setToken(value)
var applicationId: String?
    @JvmName("getApplicationIdValue") get() = getApplicationId()
    @JvmName("setApplicationIdValue") set(value) = setApplicationId(value)
var tenantId: String?
    @JvmName("getTenantIdValue") get() = getTenantId()
    @JvmName("setTenantIdValue") set(value) = setTenantId(value)
var tenantName: String?
    @JvmName("getTenantNameValue") get() = getTenantName()
    @JvmName("setTenantNameValue") set(value) = setTenantName(value)
var userId: String?
    @JvmName("getUserIdValue") get() = getUserId()
    @JvmName("setUserIdValue") set(value) = setUserId(value)
var userName: String?
    @JvmName("getUserNameValue") get() = getUserName()
    @JvmName("setUserNameValue") set(value) = setUserName(value)
var employee: Int
    @JvmName("getEmployeeValue") get() = isEmployee()
    @JvmName("setEmployeeValue") set(value) = setEmployee(value)
/**
 * A second name for employee: both read and write the Employee key, so a write through either
 * shows in the other.
 */
var isEmployee: Int
    @JvmName("getIsEmployeeValue") get() = isEmployee()
    @JvmName("setIsEmployeeValue") set(value) = setEmployee(value)
var employeeId: String?
    @JvmName("getEmployeeIdValue") get() = getEmployeeId()
    @JvmName("setEmployeeIdValue") set(value) = setEmployeeId(value)
var userJson: User?
    @JvmName("getUserJsonValue") get() = getUserFromJson()
    /**
     * value!! throws a NullPointerException on null before anything is written, leaving the
     * previous JSON in place.
     */
    @JvmName("setUserJsonValue") set(value) = setUserJson(value!!)
var userInfoJson: UserInfo2?
    @JvmName("getUserInfoJsonValue") get() = getUserInfoFromJson()
    @JvmName("setUserInfoJsonValue") set(value) = setUserInfoJson(value!!)
var mobile: String
    @JvmName("getMobileValue") get() = getMobile()
    @JvmName("setMobileValue") set(value) = setMobile(value)
var imId: String?
    @JvmName("getImIdValue") get() = getImId()
    @JvmName("setImIdValue") set(value) = setImId(value)
var imToken: String?
    @JvmName("getImTokenValue") get() = getImToken()
    @JvmName("setImTokenValue") set(value) = setImToken(value)
var visitFlag: String?
    @JvmName("getVisitFlagValue") get() = getVisitFlag()
    @JvmName("setVisitFlagValue") set(value) = setVisitFlag(value)
var temporary: Boolean
    @JvmName("getTemporaryValue") get() = getTemporary()
    @JvmName("setTemporaryValue") set(value) = setTemporary(value)
/**
 * Shares the Temporary key with temporary, as isEmployee shares Employee with employee.
 */
var isTemporary: Boolean
    @JvmName("getIsTemporaryValue") get() = getTemporary()
    @JvmName("setIsTemporaryValue") set(value) = setTemporary(value)
var latitude: String
    @JvmName("getLatitudeValue") get() = getLatitude()
    @JvmName("setLatitudeValue") set(value) = setLatitude(value)
var longitude: String
    @JvmName("getLongitudeValue") get() = getLongitude()
    @JvmName("setLongitudeValue") set(value) = setLongitude(value)
var history: String
    @JvmName("getHistoryValue") get() = getHistory()
    @JvmName("setHistoryValue") set(value) = setHistory(value)
var scanSchool: Boolean
    @JvmName("getScanSchoolValue") get() = getScanSchool()
    @JvmName("setScanSchoolValue") set(value) = setScanSchool(value)
var userAvatar: String?
    @JvmName("getUserAvatarValue") get() = getUserAvatar()
    @JvmName("setUserAvatarValue") set(value) = setUserAvatar(value)
var schoolName: String?
    @JvmName("getSchoolNameValue") get() = getSchoolName()
    @JvmName("setSchoolNameValue") set(value) = setSchoolName(value)
var schoolType: String?
    @JvmName("getSchoolTypeValue") get() = getSchoolType()
    @JvmName("setSchoolTypeValue") set(value) = setSchoolType(value)
var activeId: String
    @JvmName("getActiveIdValue") get() = getActiveId()
    @JvmName("setActiveIdValue") set(value) = setActiveId(value)
var logoDisplay: Boolean
    @JvmName("getLogoDisplayValue") get() = getLogoDisplay()
    @JvmName("setLogoDisplayValue") set(value) = setLogoDisplay(value)
var emPower: Boolean
    @JvmName("getEmPowerValue") get() = getEmPower()
    @JvmName("setEmPowerValue") set(value) = setEmPower(value)

/**
 * Some Kotlin callers write BaseMmkvExtKt.getUserId() as Java would call this file's class, which
 * Kotlin cannot do; this object forwards those calls to the top-level functions.
 */
object BaseMmkvExtKt {
    // Each call is fully qualified because an unqualified getActiveId() here would resolve to this
    // object's own member and call itself without end.
    fun getActiveId() = com.ixlavia.base.getActiveId()
    fun getAuthStatus() = com.ixlavia.base.getAuthStatus()
    fun getMobile() = com.ixlavia.base.getMobile()
    fun getSchoolId() = com.ixlavia.base.getSchoolId()
    fun getTenantId() = com.ixlavia.base.getTenantId()
    fun getUserId() = com.ixlavia.base.getUserId()
    fun getUserName() = com.ixlavia.base.getUserName()
    fun removeSchoolId() = com.ixlavia.base.removeSchoolId()
    fun setLoginState(isLogin: Boolean) = com.ixlavia.base.setLoginState(isLogin)
    fun setSchoolId(schoolId: String?) = com.ixlavia.base.setSchoolId(schoolId)
    fun setSchoolName(schoolName: String?) = com.ixlavia.base.setSchoolName(schoolName)
    fun setSchoolType(schoolType: String?) = com.ixlavia.base.setSchoolType(schoolType)
    fun setTemporary(temporary: Boolean) = com.ixlavia.base.setTemporary(temporary)
    fun setTenantId(tenantId: String?) = com.ixlavia.base.setTenantId(tenantId)
    fun setVisitFlag(visitFlag: String?) = com.ixlavia.base.setVisitFlag(visitFlag)
}
