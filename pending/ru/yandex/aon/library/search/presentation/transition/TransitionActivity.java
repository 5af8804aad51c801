package ru.yandex.aon.library.search.presentation.transition;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.c;
import androidx.fragment.app.d;
import androidx.fragment.app.n;
import androidx.fragment.app.u;

import ru.yandex.aon.library.search.R;

/**
 * Base activity that puts fragments into a container, with an optional four-part animation for
 * both forward and back moves.
 */
public abstract class TransitionActivity extends c {
    /**
     * The order is enter, exit, pop enter, pop exit, the same order the FragmentTransition
     * constructor takes.
     */
    public static final FragmentTransition SLIDE_ANIMATIONS = new FragmentTransition(
            R.anim.aon_anim_fragment_appear_slide_from_right_to_left,
            R.anim.aon_anim_fragment_dissapear_slide_from_left_to_right,
            R.anim.aon_anim_fragment_appear_slide_from_left_to_right,
            R.anim.aon_anim_fragment_dissapear_slide_from_right_to_left);

    @NonNull
    private u createTransaction(FragmentTransition transition) {
        u transaction = i().a();
        // A null transition leaves the transaction with no custom animations.
        if (transition != null) {
            transaction.a(transition.enterAnim, transition.exitAnim, transition.popEnterAnim, transition.popExitAnim);
        }
        return transaction;
    }

    public final void showFragment(@NonNull d fragment, int containerId,
                                   @Nullable String tag, @Nullable FragmentTransition transition) {
        // Unlike replaceFragment, this adds the transaction to the back stack under a null name,
        // so back navigation returns to the previous fragment.
        createTransaction(transition).b(containerId, fragment, tag).a((String) null).c();
    }

    public final void replaceFragment(@NonNull d fragment, int containerId,
                                      @NonNull String tag, @Nullable FragmentTransition transition) {
        // No back stack entry is added, so back navigation will not bring back the replaced
        // fragment.
        createTransaction(transition).b(containerId, fragment, tag).c();
    }

    public final void popBackStack() {
        n fragmentManager = i();
        fragmentManager.a(fragmentManager.new c(-1), false);
    }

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
