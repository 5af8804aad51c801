/*
 * Activity base that swaps fragments in a container through the support FragmentManager,
 * optionally with a set of four custom animations. showFragment adds the swap to the back stack,
 * so popBackStack or the back key returns to the previous fragment, while replaceFragment swaps
 * without a back-stack entry.
 */
package ru.yandex.aon.library.search.presentation.transition;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ru.yandex.aon.library.search.R;

public abstract class TransitionActivity extends AppCompatActivity {
    /**
     * Ready-made set to pass as the transition argument; its four resources fill the enter, exit,
     * pop-enter and pop-exit slots in that order.
     */
    public static final FragmentTransition SLIDE_ANIMATIONS = new FragmentTransition(
            R.anim.aon_anim_fragment_appear_slide_from_right_to_left,
            R.anim.aon_anim_fragment_dissapear_slide_from_left_to_right,
            R.anim.aon_anim_fragment_appear_slide_from_left_to_right,
            R.anim.aon_anim_fragment_dissapear_slide_from_right_to_left);

    @NonNull
    private FragmentTransaction createTransaction(FragmentTransition transition) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A null transition keeps the manager's default animations.
        if (transition != null) {
            transaction.setCustomAnimations(transition.enterAnim, transition.exitAnim, transition.popEnterAnim, transition.popExitAnim);
        }
        return transaction;
    }

    public final void showFragment(@NonNull Fragment fragment, int containerId,
                                   @Nullable String tag, @Nullable FragmentTransition transition) {
        createTransaction(transition).replace(containerId, fragment, tag).addToBackStack(null).commit();
    }

    public final void replaceFragment(@NonNull Fragment fragment, int containerId,
                                      @NonNull String tag, @Nullable FragmentTransition transition) {
        // No back-stack entry is added, so going back does not restore the replaced fragment.
        createTransaction(transition).replace(containerId, fragment, tag).commit();
    }

    public final void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Holds the four animation resource ids in the order that setCustomAnimations takes them.
     */
    public static final class FragmentTransition {

        final int enterAnim;
        final int exitAnim;
        final int popEnterAnim;
        final int popExitAnim;

        public FragmentTransition(
                @AnimRes int enterAnim,
                @AnimRes int exitAnim,
                @AnimRes int popEnterAnim,
                @AnimRes int popExitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.popEnterAnim = popEnterAnim;
            this.popExitAnim = popExitAnim;
        }
    }
}
