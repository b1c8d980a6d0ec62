/*
 * Stand-in for the Hikvision network SDK (libhcnetsdk.so), the native library the program loads through JNA
 * (000 config/sdk/hk/HCNetSDK.java, loaded by HkSdkServiceImpl from the setting hk-sdk.library-path).
 * It exports just the NET_DVR_* functions that interface declares, with the struct layouts it reads, and
 * talks to no camera.
 *
 * Build: gcc -shared -fPIC -O2 -o stubs/hcnetsdk/libhcnetsdk.so stubs/hcnetsdk/hcnetsdk.c -lpthread
 *
 * Behaviour
 * - NET_DVR_Init starts a poller thread; NET_DVR_Cleanup stops it and drops every login, arming and the
 *   message callback. Every other call before Init (or after Cleanup) fails with error 3 (not initialised).
 * - NET_DVR_Login_V40 gives a new user id per login, remembering the camera address it was given.
 *   Refused, with the error through NET_DVR_GetLastError (per calling thread):
 *     password "wrong"  -> 1 (password error);  empty address -> 17 (parameter error).
 * - NET_DVR_SetupAlarmChan_V41 arms a logged-in user and returns an alarm handle (unknown user: 47);
 *   NET_DVR_CloseAlarmChan_V30 disarms (unknown handle: 17); NET_DVR_Logout drops the user and its arming.
 * - NET_DVR_PTZControl_Other (logged-in user, channel >= 1, else 47 / 4) appends one line to
 *   <dir>/ptz.log:  "<ip> user=<id> channel=<n> command=<dwPTZCommand> stop=<dwStop>".
 * - Alarms: <dir> is $HCNETSDK_STUB_DIR (default /tmp/hcnetsdk-stub), created at Init. Every 100 ms the poller
 *   looks for files named "alarm-<ip>" (write them under another name, e.g. ending ".tmp", and rename).
 *   Content: the lCommand number (decimal or 0x hex), then optionally whitespace and a payload text. If a
 *   camera with that IP is armed in this process, the registered NET_DVR_SetDVRMessageCallBack_V31 callback
 *   is called once (NET_DVR_ALARMER: sDeviceIP; pAlarmInfo: the payload, dwBufLen its
 *   length) and the file is deleted; otherwise the file is left (another process sharing the folder may own it).
 */
#include <ctype.h>
#include <dirent.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

typedef int BOOL;
typedef int LONG;
typedef unsigned int DWORD;
typedef unsigned short WORD;
typedef unsigned char BYTE;

#define NET_DVR_NOERROR 0
#define NET_DVR_PASSWORD_ERROR 1
#define NET_DVR_NOINIT 3
#define NET_DVR_CHANNEL_ERROR 4
#define NET_DVR_PARAMETER_ERROR 17
#define NET_DVR_USERNOTEXIST 47

typedef struct {
    BYTE sSerialNumber[48];
    BYTE byAlarmInPortNum, byAlarmOutPortNum, byDiskNum, byDVRType, byChanNum, byStartChan, byAudioChanNum,
        byIPChanNum, byZeroChanNum, byMainProto, bySubProto, bySupport, bySupport1, bySupport2;
    WORD wDevType;
    BYTE bySupport3, byMultiStreamProto, byStartDChan, byStartDTalkChan, byHighDChanNum, bySupport4,
        byLanguageType, byVoiceInChanNum, byStartVoiceInChanNo, bySupport5, bySupport6, byMirrorChanNum;
    WORD wStartMirrorChanNo;
    BYTE bySupport7, byRes2;
} NET_DVR_DEVICEINFO_V30;

typedef struct {
    NET_DVR_DEVICEINFO_V30 struDeviceV30;
    BYTE bySupportLock, byRetryLoginTime, byPasswordLevel, byProxyType;
    DWORD dwSurplusLockTime;
    BYTE byCharEncodeType, bySupportDev5, bySupport, byLoginMode;
    DWORD dwOEMCode;
    int iResidualValidity;
    BYTE byResidualValidity, bySingleStartDTalkChan, bySingleDTalkChanNums, byPassWordResetLevel,
        bySupportStreamEncrypt, byMarketType, byRes2[238];
} NET_DVR_DEVICEINFO_V40;

typedef struct {
    char sDeviceAddress[129];
    BYTE byUseTransport;
    WORD wPort;
    char sUserName[64];
    char sPassword[64];
    void *cbLoginResult;
    void *pUser;
    BOOL bUseAsynLogin;
    BYTE byProxyType, byUseUTCTime, byLoginMode, byHttps;
    LONG iProxyID;
    BYTE byVerifyMode, byRes3[119];
} NET_DVR_USER_LOGIN_INFO;

typedef struct {
    DWORD dwSize;
    BYTE byLevel, byAlarmInfoType, byRetAlarmTypeV40, byRetDevInfoVersion, byRetVQDAlarmType,
        byFaceAlarmDetection, bySupport, byBrokenNetHttp;
    WORD wTaskNo;
    BYTE byDeployType, bySubScription, byRes1[2], byAlarmTypeURL, byCustomCtrl;
} NET_DVR_SETUPALARM_PARAM;

typedef struct {
    BYTE byUserIDValid, bySerialValid, byVersionValid, byDeviceNameValid, byMacAddrValid, byLinkPortValid,
        byDeviceIPValid, bySocketIPValid;
    LONG lUserID;
    BYTE sSerialNumber[48];
    DWORD dwDeviceVersion;
    char sDeviceName[32];
    BYTE byMacAddr[6];
    WORD wLinkPort;
    char sDeviceIP[128];
    char sSocketIP[128];
    BYTE byIpProtocol, byRes1[2], bJSONBroken;
    WORD wSocketPort;
    BYTE byRes2[6];
} NET_DVR_ALARMER;

/* the sizes JNA gives the Java structures on 64-bit Linux */
_Static_assert(sizeof(NET_DVR_DEVICEINFO_V30) == 80, "DEVICEINFO_V30");
_Static_assert(sizeof(NET_DVR_DEVICEINFO_V40) == 344, "DEVICEINFO_V40");
_Static_assert(sizeof(NET_DVR_USER_LOGIN_INFO) == 416, "USER_LOGIN_INFO");
_Static_assert(sizeof(NET_DVR_SETUPALARM_PARAM) == 20, "SETUPALARM_PARAM");
_Static_assert(sizeof(NET_DVR_ALARMER) == 372, "ALARMER");

typedef BOOL (*MSGCallBack_V31)(LONG lCommand, NET_DVR_ALARMER *pAlarmer, char *pAlarmInfo, DWORD dwBufLen,
                                void *pUser);

#define MAX_USERS 512
#define MAX_ALARMS 512

static struct { int used; char ip[129]; } users[MAX_USERS];
static struct { int used; LONG user; } alarms[MAX_ALARMS];

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int initialised;
static volatile int polling;
static pthread_t poller;
static MSGCallBack_V31 callback;
static void *callbackUser;
static char dir[512];
static __thread DWORD lastError;

static BOOL fail(DWORD error) { lastError = error; return 0; }
static BOOL ok(void) { lastError = NET_DVR_NOERROR; return 1; }
static int validUser(LONG id) { return id >= 0 && id < MAX_USERS && users[id].used; }

/* Finds an armed user for this ip; copies the callback under the lock. */
static LONG armedUser(const char *ip, MSGCallBack_V31 *cb, void **cbUser) {
    LONG found = -1;
    pthread_mutex_lock(&lock);
    for (int h = 0; h < MAX_ALARMS && found < 0; h++) {
        if (alarms[h].used && validUser(alarms[h].user) && strcmp(users[alarms[h].user].ip, ip) == 0) {
            found = alarms[h].user;
        }
    }
    *cb = callback;
    *cbUser = callbackUser;
    pthread_mutex_unlock(&lock);
    return found;
}

static void raiseAlarm(const char *path, const char *ip) {
    MSGCallBack_V31 cb;
    void *cbUser;
    LONG user = armedUser(ip, &cb, &cbUser);
    if (user < 0 || cb == NULL) {
        return;
    }
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        return;
    }
    char content[8192];
    size_t length = fread(content, 1, sizeof(content) - 1, file);
    fclose(file);
    unlink(path);
    content[length] = 0;
    char *payload;
    LONG command = (LONG) strtol(content, &payload, 0);
    while (*payload && isspace((unsigned char) *payload)) {
        payload++;
    }
    size_t payloadLength = strlen(payload);
    while (payloadLength > 0 && isspace((unsigned char) payload[payloadLength - 1])) {
        payload[--payloadLength] = 0;
    }
    NET_DVR_ALARMER alarmer;
    memset(&alarmer, 0, sizeof(alarmer));
    snprintf(alarmer.sDeviceIP, sizeof(alarmer.sDeviceIP), "%s", ip);
    cb(command, &alarmer, payloadLength ? payload : NULL, (DWORD) payloadLength, cbUser);
}

static void *pollFolder(void *unused) {
    (void) unused;
    while (polling) {
        DIR *folder = opendir(dir);
        if (folder != NULL) {
            struct dirent *entry;
            while (polling && (entry = readdir(folder)) != NULL) {
                size_t n = strlen(entry->d_name);
                if (strncmp(entry->d_name, "alarm-", 6) != 0 || n <= 6 || n > 134
                        || (n > 4 && strcmp(entry->d_name + n - 4, ".tmp") == 0)) {
                    continue;
                }
                char path[1024];
                snprintf(path, sizeof(path), "%s/%s", dir, entry->d_name);
                raiseAlarm(path, entry->d_name + 6);
            }
            closedir(folder);
        }
        usleep(100 * 1000);
    }
    return NULL;
}

BOOL NET_DVR_Init(void) {
    pthread_mutex_lock(&lock);
    if (!initialised) {
        const char *env = getenv("HCNETSDK_STUB_DIR");
        snprintf(dir, sizeof(dir), "%s", env != NULL && *env ? env : "/tmp/hcnetsdk-stub");
        mkdir(dir, 0777);
        polling = 1;
        if (pthread_create(&poller, NULL, pollFolder, NULL) != 0) {
            polling = 0;
            pthread_mutex_unlock(&lock);
            return fail(NET_DVR_NOINIT);
        }
        initialised = 1;
    }
    pthread_mutex_unlock(&lock);
    return ok();
}

BOOL NET_DVR_Cleanup(void) {
    pthread_mutex_lock(&lock);
    if (!initialised) {
        pthread_mutex_unlock(&lock);
        return fail(NET_DVR_NOINIT);
    }
    initialised = 0;
    polling = 0;
    pthread_mutex_unlock(&lock);
    pthread_join(poller, NULL);
    pthread_mutex_lock(&lock);
    memset(users, 0, sizeof(users));
    memset(alarms, 0, sizeof(alarms));
    callback = NULL;
    callbackUser = NULL;
    pthread_mutex_unlock(&lock);
    return ok();
}

BOOL NET_DVR_SetConnectTime(DWORD dwWaitTime, DWORD dwTryTimes) {
    (void) dwWaitTime;
    (void) dwTryTimes;
    return initialised ? ok() : fail(NET_DVR_NOINIT);
}

BOOL NET_DVR_SetReconnect(DWORD dwInterval, BOOL bEnableRecon) {
    (void) dwInterval;
    (void) bEnableRecon;
    return initialised ? ok() : fail(NET_DVR_NOINIT);
}

BOOL NET_DVR_SetSDKLocalCfg(int enumType, void *lpInBuff) {
    if (!initialised) {
        return fail(NET_DVR_NOINIT);
    }
    return enumType == 17 && lpInBuff != NULL ? ok() : fail(NET_DVR_PARAMETER_ERROR);
}

BOOL NET_DVR_SetDVRMessageCallBack_V31(MSGCallBack_V31 fMessageCallBack, void *pUser) {
    pthread_mutex_lock(&lock);
    if (!initialised) {
        pthread_mutex_unlock(&lock);
        return fail(NET_DVR_NOINIT);
    }
    callback = fMessageCallBack;
    callbackUser = pUser;
    pthread_mutex_unlock(&lock);
    return ok();
}

LONG NET_DVR_Login_V40(NET_DVR_USER_LOGIN_INFO *pLoginInfo, NET_DVR_DEVICEINFO_V40 *lpDeviceInfo) {
    (void) lpDeviceInfo;
    if (!initialised) {
        fail(NET_DVR_NOINIT);
        return -1;
    }
    if (pLoginInfo == NULL || pLoginInfo->sDeviceAddress[0] == 0) {
        fail(NET_DVR_PARAMETER_ERROR);
        return -1;
    }
    if (strncmp(pLoginInfo->sPassword, "wrong", sizeof(pLoginInfo->sPassword)) == 0) {
        fail(NET_DVR_PASSWORD_ERROR);
        return -1;
    }
    LONG id = -1;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_USERS; i++) {
        if (!users[i].used) {
            users[i].used = 1;
            memcpy(users[i].ip, pLoginInfo->sDeviceAddress, sizeof(users[i].ip) - 1);
            users[i].ip[sizeof(users[i].ip) - 1] = 0;
            id = i;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    if (id < 0) {
        fail(NET_DVR_PARAMETER_ERROR);
        return -1;
    }
    ok();
    return id;
}

BOOL NET_DVR_Logout(LONG lUserID) {
    pthread_mutex_lock(&lock);
    if (!initialised || !validUser(lUserID)) {
        pthread_mutex_unlock(&lock);
        return fail(initialised ? NET_DVR_USERNOTEXIST : NET_DVR_NOINIT);
    }
    users[lUserID].used = 0;
    for (int h = 0; h < MAX_ALARMS; h++) {
        if (alarms[h].used && alarms[h].user == lUserID) {
            alarms[h].used = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    return ok();
}

LONG NET_DVR_SetupAlarmChan_V41(LONG lUserID, NET_DVR_SETUPALARM_PARAM *lpSetupParam) {
    LONG handle = -1;
    DWORD error = NET_DVR_PARAMETER_ERROR;
    pthread_mutex_lock(&lock);
    if (!initialised) {
        error = NET_DVR_NOINIT;
    } else if (!validUser(lUserID)) {
        error = NET_DVR_USERNOTEXIST;
    } else if (lpSetupParam != NULL && lpSetupParam->dwSize == sizeof(NET_DVR_SETUPALARM_PARAM)) {
        for (int h = 0; h < MAX_ALARMS; h++) {
            if (!alarms[h].used) {
                alarms[h].used = 1;
                alarms[h].user = lUserID;
                handle = h;
                break;
            }
        }
    }
    pthread_mutex_unlock(&lock);
    if (handle < 0) {
        fail(error);
    } else {
        ok();
    }
    return handle;
}

BOOL NET_DVR_CloseAlarmChan_V30(LONG lAlarmHandle) {
    pthread_mutex_lock(&lock);
    if (!initialised || lAlarmHandle < 0 || lAlarmHandle >= MAX_ALARMS || !alarms[lAlarmHandle].used) {
        pthread_mutex_unlock(&lock);
        return fail(initialised ? NET_DVR_PARAMETER_ERROR : NET_DVR_NOINIT);
    }
    alarms[lAlarmHandle].used = 0;
    pthread_mutex_unlock(&lock);
    return ok();
}

BOOL NET_DVR_PTZControl_Other(LONG lUserID, LONG lChannel, DWORD dwPTZCommand, DWORD dwStop) {
    char ip[129];
    pthread_mutex_lock(&lock);
    if (!initialised || !validUser(lUserID)) {
        pthread_mutex_unlock(&lock);
        return fail(initialised ? NET_DVR_USERNOTEXIST : NET_DVR_NOINIT);
    }
    memcpy(ip, users[lUserID].ip, sizeof(ip));
    pthread_mutex_unlock(&lock);
    if (lChannel < 1) {
        return fail(NET_DVR_CHANNEL_ERROR);
    }
    char path[600];
    snprintf(path, sizeof(path), "%s/ptz.log", dir);
    FILE *log = fopen(path, "a");
    if (log == NULL) {
        return fail(NET_DVR_PARAMETER_ERROR);
    }
    fprintf(log, "%s user=%d channel=%d command=%u stop=%u\n", ip, lUserID, lChannel, dwPTZCommand, dwStop);
    fclose(log);
    return ok();
}

DWORD NET_DVR_GetLastError(void) {
    return lastError;
}
