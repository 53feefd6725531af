/*
 * Stand-in for the game's native C++ library (libcocos2dcpp.so): it implements every native
 * method that the Java side declares. Getters answer from fixed tables, the Twitter token is
 * kept in memory, and every callback is recorded as one line "Name(arg,...)" that
 * stubs.NativeGame.records() reads back.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *log_buf;
static size_t log_len, log_cap;
static char *token, *secret;

static void append(const char *s)
{
    size_t n = strlen(s);
    if (log_len + n + 1 > log_cap) {
        log_cap = (log_len + n + 1) * 2;
        log_buf = realloc(log_buf, log_cap);
    }
    memcpy(log_buf + log_len, s, n + 1);
    log_len += n;
}

static void append_jstring(JNIEnv *env, jstring s)
{
    if (s == NULL) { append("null"); return; }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    append(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static void append_long(jlong v)
{
    char b[32];
    snprintf(b, sizeof b, "%lld", (long long)v);
    append(b);
}

/* fmt: one letter per argument: i int, j long, z boolean, s String, J long[], S String[] */
static void record(JNIEnv *env, const char *name, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    pthread_mutex_lock(&lock);
    append(name);
    append("(");
    for (const char *f = fmt; *f; f++) {
        if (f != fmt) append(",");
        switch (*f) {
        case 'i': append_long(va_arg(ap, jint)); break;
        case 'z': append(va_arg(ap, jint) ? "true" : "false"); break;
        case 'j': append_long(va_arg(ap, jlong)); break;
        case 's': append_jstring(env, va_arg(ap, jstring)); break;
        case 'J': {
            jlongArray a = va_arg(ap, jlongArray);
            if (a == NULL) { append("null"); break; }
            jsize n = (*env)->GetArrayLength(env, a);
            jlong *v = (*env)->GetLongArrayElements(env, a, NULL);
            append("[");
            for (jsize k = 0; k < n; k++) { if (k) append(" "); append_long(v[k]); }
            append("]");
            (*env)->ReleaseLongArrayElements(env, a, v, JNI_ABORT);
            break;
        }
        case 'S': {
            jobjectArray a = va_arg(ap, jobjectArray);
            if (a == NULL) { append("null"); break; }
            jsize n = (*env)->GetArrayLength(env, a);
            append("[");
            for (jsize k = 0; k < n; k++) {
                if (k) append(" ");
                jstring e = (*env)->GetObjectArrayElement(env, a, k);
                append_jstring(env, e);
                (*env)->DeleteLocalRef(env, e);
            }
            append("]");
            break;
        }
        }
    }
    append(")\n");
    pthread_mutex_unlock(&lock);
    va_end(ap);
}

static char *dup_jstring(JNIEnv *env, jstring s)
{
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *d = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return d;
}

static jstring str(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }

/* ---- stubs.NativeGame: read back and reset what was recorded ---- */
JNIEXPORT jstring JNICALL Java_stubs_NativeGame_records(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&lock);
    jstring r = (*env)->NewStringUTF(env, log_buf ? log_buf : "");
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT void JNICALL Java_stubs_NativeGame_clear(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&lock);
    log_len = 0;
    if (log_buf) log_buf[0] = 0;
    free(token); free(secret);
    token = secret = NULL;
    pthread_mutex_unlock(&lock);
}

/* ---- tables: UserString and UserInt by the enum's ordinal ---- */
static const char *user_strings[] = {
    "tapjoy-app-key", "dorlatro-app-key", "noah-app-id", "noah-secret-key", "noah-offer-id",
    "game://twitter",
};
static const jint user_ints[] = { 4321 };

JNIEXPORT jstring JNICALL Java_org_cocos2dx_cpp_UserString_getUserStringBridge(JNIEnv *env, jobject o, jint i)
{
    return i >= 0 && i < (jint)(sizeof user_strings / sizeof *user_strings) ? str(env, user_strings[i]) : NULL;
}

JNIEXPORT jint JNICALL Java_org_cocos2dx_cpp_UserInt_getUserIntBridge(JNIEnv *env, jobject o, jint i)
{
    return i >= 0 && i < (jint)(sizeof user_ints / sizeof *user_ints) ? user_ints[i] : 0;
}

/* ---- store names: the released store is Google Play ---- */
#define STRING_GETTER(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_##cls##_##name(JNIEnv *env, jclass c) { return str(env, value); }
STRING_GETTER(org_cocos2dx_cpp_CommonUtility, GetReleasedStoreNameJNI, "GooglePlay")
STRING_GETTER(org_cocos2dx_cpp_CommonUtility, GetStoreNameAppStoreJNI, "AppStore")
STRING_GETTER(org_cocos2dx_cpp_CommonUtility, GetStoreNameGooglePlayJNI, "GooglePlay")
STRING_GETTER(org_cocos2dx_cpp_CommonUtility, GetStoreNameAmazonJNI, "Amazon")

/* ---- code getters, each value distinct within its group ---- */
#define INT_GETTER(cls, name, value) \
    JNIEXPORT jint JNICALL Java_##cls##_##name(JNIEnv *env, jobject o) { return value; }
INT_GETTER(org_cocos2dx_cpp_FriendinvitationResult, getResultCodeSuccessJNI, 0)
INT_GETTER(org_cocos2dx_cpp_FriendinvitationResult, getResultCodeCancelJNI, 1)
INT_GETTER(org_cocos2dx_cpp_FriendinvitationResult, getResultCodeUnknownErrorJNI, 2)
INT_GETTER(org_cocos2dx_cpp_FriendinvitationResult, getResultCodeGrantedErrorJNI, 3)
INT_GETTER(org_cocos2dx_cpp_FriendinvitationResult, getResultCodeConnectedErrorJNI, 4)
INT_GETTER(org_cocos2dx_cpp_FriendinvitationResult, getResultCodeNonAccountsErrorJNI, 5)
INT_GETTER(org_cocos2dx_cpp_FriendinvitationResult, getResultCodeSuspendedAccountErrorJNI, 6)

INT_GETTER(jp_co_ralterel_sp_caeser_CaesarPurchase, GetPurchaseStateCodeInitJNI, 0)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarPurchase, GetPurchaseStateCodeStartJNI, 1)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarPurchase, GetPurchaseStateCodeResultWaitJNI, 2)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarPurchase, GetPurchaseStateCodeResultSuccessJNI, 3)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarPurchase, GetPurchaseStateCodeResultCancelJNI, 4)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarPurchase, GetPurchaseStateCodeResultFailedJNI, 5)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarPurchase, GetPurchaseStateCodeResultErrorJNI, 6)

INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerResponseCodeNoneJNI, 0)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerResponseCodeSuccessJNI, 1)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerResponseCodeFailedJNI, 2)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerResponseCodeDataStatusErrorJNI, 3)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerErrorCodeUnknownErrorJNI, 100)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerErrorCodePurchaseAlreadyGrantedReceiptJNI, 101)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerErrorCodePurchaseInvalidReceiptJNI, 102)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerErrorCodePurchaseErrorReceiptJNI, 103)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerErrorCodePurchaseStoreServerErrorJNI, 104)
INT_GETTER(jp_co_ralterel_sp_caeser_CaesarHttpPostTask, GetServerErrorCodePurchaseCancelledReceiptJNI, 105)

/* debug modes: only 1 turns debug on */
INT_GETTER(org_cocos2dx_cpp_TapjoyManager, getDebugMode, 0)
INT_GETTER(org_cocos2dx_cpp_DorlaTroManager, getDebugMode, 1)
INT_GETTER(org_cocos2dx_cpp_NoahPassManager, getDebugMode, 1)

/* ---- Twitter token storage ---- */
static void save(JNIEnv *env, char **slot, jstring s)
{
    char *d = dup_jstring(env, s);
    pthread_mutex_lock(&lock);
    free(*slot);
    *slot = d;
    pthread_mutex_unlock(&lock);
}

static jstring load(JNIEnv *env, char **slot)
{
    pthread_mutex_lock(&lock);
    jstring r = str(env, *slot);
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_TwitterManager_SaveTwitterAccessTokenJNI(JNIEnv *env, jobject o, jstring s)
{
    save(env, &token, s);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_TwitterManager_SaveTwitterAccessTokenSecretJNI(JNIEnv *env, jobject o, jstring s)
{
    save(env, &secret, s);
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_cpp_TwitterManager_LoadTwitterAccessTokenJNI(JNIEnv *env, jobject o)
{
    return load(env, &token);
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_cpp_TwitterManager_LoadTwitterAccessTokenSecretJNI(JNIEnv *env, jobject o)
{
    return load(env, &secret);
}

/* ---- callbacks, recorded with their arguments ---- */
#define CALLBACK_I(cls, name) \
    JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jobject o, jint a) { record(env, #name, "i", a); }
CALLBACK_I(org_cocos2dx_cpp_LINEManager, MessageToLINEResultCallbackJNI)
CALLBACK_I(org_cocos2dx_cpp_MailManager, MessageToMailResultCallbackJNI)
CALLBACK_I(org_cocos2dx_cpp_MailManager, MessageToSMSResultCallbackJNI)
CALLBACK_I(org_cocos2dx_cpp_FacebookManager, FacebookGetProfileImageResultCallbackJNI)
CALLBACK_I(org_cocos2dx_cpp_FacebookManager, MessageToFacebookResultCallbackJNI)
CALLBACK_I(org_cocos2dx_cpp_TwitterManager, TweetResultCallbackJNI)
CALLBACK_I(org_cocos2dx_cpp_TwitterManager, StartupGetProfilesTwitterResultCallbackJNI)

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_FacebookManager_FacebookStartupResultCallbackJNI(JNIEnv *env, jobject o, jstring id, jint r)
{
    record(env, "FacebookStartupResultCallbackJNI", "si", id, r);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_CustomUrlScheme_urlSchemeCallback(JNIEnv *env, jobject o, jstring action, jstring data)
{
    record(env, "urlSchemeCallback", "ss", action, data);
}

JNIEXPORT void JNICALL Java_jp_co_ralterel_sp_caeser_IabHelper_onFetchedSkuDetailsJNI(JNIEnv *env, jobject o, jstring json)
{
    record(env, "onFetchedSkuDetailsJNI", "s", json);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_TwitterManager_SaveTwitterUserIdResultCallbackJNI(JNIEnv *env, jobject o, jlong id, jint r)
{
    record(env, "SaveTwitterUserIdResultCallbackJNI", "ji", id, r);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_TwitterManager_GetFollowingUserIDResultCallbackJNI(JNIEnv *env, jobject o,
    jlongArray ids, jstring prev, jstring next, jint r)
{
    record(env, "GetFollowingUserIDResultCallbackJNI", "Jssi", ids, prev, next, r);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_TwitterManager_GetLookupUserResultCallbackJNI(JNIEnv *env, jobject o,
    jlong id, jstring name, jstring screen, jboolean verified, jboolean last, jint r)
{
    record(env, "GetLookupUserResultCallbackJNI", "jsszzi", id, name, screen, (jint)verified, (jint)last, r);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_TwitterManager_GetLookupFriendshipResultCallbackJNI(JNIEnv *env, jobject o,
    jlongArray ids, jobjectArray states, jint count, jint r)
{
    record(env, "GetLookupFriendshipResultCallbackJNI", "JSii", ids, states, count, r);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_TwitterManager_GetProfileTwitterResultCallbackJNI(JNIEnv *env, jobject o,
    jlong id, jstring name, jstring screen, jstring path, jboolean verified, jint r)
{
    record(env, "GetProfileTwitterResultCallbackJNI", "jssszi", id, name, screen, path, (jint)verified, r);
}
