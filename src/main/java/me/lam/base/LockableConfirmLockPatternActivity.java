package me.lam.base;

import java.util.List;

import me.zhanghai.android.patternlock.ConfirmPatternActivity;
import me.zhanghai.android.patternlock.PatternView;

/**
 * Asks for the lock pattern; RESULT_OK only when the drawn pattern is the kept one.
 */
public final class LockableConfirmLockPatternActivity extends ConfirmPatternActivity {

    @Override
    protected boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        return new LockPatternUtils(this).checkPattern(pattern);
    }

}
