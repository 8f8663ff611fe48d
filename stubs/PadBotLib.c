/*
 * Stand-in for the native library that com.zenrerio.module.padbot.PadBotLib loads (libPadBotLib).
 * The real library is not in this repository. This one decodes nothing and holds none of its
 * strings: for any key code it returns a neutral token made from the code, in UUID form
 * (1221 gives "00001221-0000-0000-0000-000000000000"), so callers that parse a UUID can.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_zenrerio_module_padbot_PadBotLib_padbot(JNIEnv *env, jclass clazz, jint keyCode)
{
    char token[40];
    snprintf(token, sizeof token, "%08d-0000-0000-0000-000000000000", (int) keyCode);
    return (*env)->NewStringUTF(env, token);
}
