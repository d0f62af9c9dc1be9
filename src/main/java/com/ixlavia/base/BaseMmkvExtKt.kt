package com.ixlavia.base

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.GsonUtils
import com.tencent.mmkv.MMKV

/**
 * Keys of the values kept in the default MMKV store. Renaming a value makes data saved under the
 * old key unreadable.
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
fun setCourseName(courseName: String) {
    MMKV.defaultMMKV().putString(CourseName, courseName)
}

/**
 * Returns "" when nothing is stored, so callers test with isEmpty() and never get null.
 */
fun getCourseName(): String {
    return MMKV.defaultMMKV().getString(CourseName, "") ?: ""
}

fun setWeChatCode(weChatCode: String) {
    MMKV.defaultMMKV().putString(WeChatCode, weChatCode)
}

fun getWeChatCode(): String {
    return MMKV.defaultMMKV().getString(WeChatCode, "") ?: ""
}

fun removeWeChatCode() {
    MMKV.defaultMMKV().removeValueForKey(WeChatCode)
}

fun setSchoolId(schoolId: String) {
    MMKV.defaultMMKV().putString(SchoolId, schoolId)
}

fun getSchoolId(): String {
    return MMKV.defaultMMKV().getString(SchoolId, "") ?: ""
}

fun removeSchoolId() {
    MMKV.defaultMMKV().removeValueForKey(SchoolId)
}

/**
 * Stored as an Int flag; getFirstLoadPerson reads 0 when unset or removed.
 */
fun setFirstLoadPerson(firstLoadPerson: Int) {
    MMKV.defaultMMKV().putInt(FirstLoadPerson, firstLoadPerson)
}

fun getFirstLoadPerson(): Int {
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
/**
 * Stored as an Int flag; getNeedSetPassWord reads 1 when unset or removed.
 */
fun setNeedSetPassWord(needSetPassWord: Int) {
    MMKV.defaultMMKV().putInt(NeedSetPassWord,needSetPassWord)
}
/**
 * Defaults to 1, not 0, so an unset value reads the same as a stored 1.
 */
fun getNeedSetPassWord(): Int {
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
    // Reads false until setLoginState has been called.
    return MMKV.defaultMMKV().getBoolean(LOGIN_STATE, false)
}


/**
 * Base64 of "key:secret", the form of HTTP Basic credentials. HeaderInterceptor sends it as the
 * Authorization header on every request.
 */
fun getAuthToken(): String {
    return EncodeUtils.base64Encode2String("YOUR_APP_KEY:". plus("YOUR_APP_SECRET").toByteArray())
}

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

/**
 * Defaults to "1", not "". HeaderInterceptor therefore always sends an ApplicationId header.
 */
fun getApplicationId(): String {
    return MMKV.defaultMMKV().getString(ApplicationId, "1") ?: "1"
}

fun removeApplicationId() {
    MMKV.defaultMMKV().removeValueForKey(ApplicationId)
}

fun setTenantId(tenantId: String?) {
    MMKV.defaultMMKV().putString(TenantId, tenantId)
}

/**
 * Defaults to "1", not "". HeaderInterceptor therefore always sends a TenantId header.
 */
fun getTenantId(): String {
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
 * Int flag that reads 0 when unset or removed.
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
 * Saved as a Gson JSON string. getUserFormJson parses it back into User.
 */
fun setUserJson(user: User) {
    val userJson = GsonUtils.toJson(user)
    MMKV.defaultMMKV().putString(UserJson, userJson)
}

/**
 * Returns null when nothing is stored or the stored string is empty. Otherwise Gson parses the
 * stored JSON.
 */
fun getUserFormJson(): User? {
    val user = MMKV.defaultMMKV().getString(UserJson, "")
    if (!user.isNullOrEmpty()) {
        return GsonUtils.fromJson(user, User::class.java)
    } else
        return null
}

fun removeUserJson() {
    MMKV.defaultMMKV().removeValueForKey(UserJson)
}
fun setUserInfoJson(userInfo: UserInfo2) {
    val userJson = GsonUtils.toJson(userInfo)
    MMKV.defaultMMKV().putString(UserInfoJson, userJson)
}

/**
 * Returns null when nothing is stored or the stored string is empty. Otherwise Gson parses it as
 * UserInfo2.
 */
fun getUserInfoFormJson(): UserInfo2? {
    val user = MMKV.defaultMMKV().getString(UserInfoJson, "")
    if (!user.isNullOrEmpty()) {
        return GsonUtils.fromJson(user, UserInfo2::class.java)
    } else
        return null
}

fun removeUserInfoJson() {
    MMKV.defaultMMKV().removeValueForKey(UserInfoJson)
}
