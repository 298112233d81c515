package me.lam.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

/**
 * Keeps the SHA-1 of the lock pattern in SharedPreferences.
 */
public final class LockPatternUtils {

    private static final String PREFERENCES = "lock_pattern";
    private static final String KEY_PATTERN_SHA1 = "pattern_sha1";

    private final SharedPreferences preferences;

    public LockPatternUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True only when a pattern is kept.
     */
    public boolean isPatternSet() {
        return !TextUtils.isEmpty(preferences.getString(KEY_PATTERN_SHA1, null));
    }

    /**
     * True when the drawn pattern is the one kept.
     */
    public boolean checkPattern(List<PatternView.Cell> pattern) {
        return PatternUtils.patternToSha1String(pattern)
                .equals(preferences.getString(KEY_PATTERN_SHA1, null));
    }

}
