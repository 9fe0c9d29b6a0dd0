/*
 * Drives the rolling text banner. Each message 2000 advances the fragment's curRollIndex, wrapping
 * to 0 at mLength, and reposts itself 3000 ms later. While startAnimationRoll is false, the
 * message is dropped and the chain stops.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

class RollAdvHandler extends Handler {
    final HexiaobaoFragmentNew fragment;

    RollAdvHandler(HexiaobaoFragmentNew hfn) {
        fragment = hfn;
    }

    @SuppressLint({"NewApi"})
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                return;
            case 2000:
                try {
                    if (fragment.startAnimationRoll) {
                        // With mLength 3 the index runs 0, 1, 2, 0.
                        if (1 + fragment.curRollIndex < fragment.mLength) {
                            ++fragment.curRollIndex;
                        } else {
                            fragment.curRollIndex = 0;
                        }
                        // Reposting before setText keeps the loop going even when reading the
                        // title throws, because the catch swallows the error.
                        fragment.handler.sendEmptyMessageDelayed(2000, 3000);
                        fragment.mRollAdvText.setText(fragment.rollAdvArray.getJSONObject(fragment.curRollIndex).getString("title"));
                    }
                } catch (Exception localException) {
                }
        }
    }
}
