/*
 * Static helpers that place calls-feature screens into the activity's single fragment container.
 * The main list and the promo screen are added directly and tagged by their class name, so a
 * second request while one is present does nothing. A call's details screen is tagged by the
 * normalized phone number; when other fragments already exist it is added on top, the last listed
 * fragment is hidden, and the transaction goes on the back stack so Back reveals the previous
 * screen with the pop animations. Every transaction is executed immediately so later lookups by
 * tag or fragment list see it.
 */
package ru.yandex.searchplugin.whocalls;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.presentation.details.calldetails.CallDetailsFragment;
import ru.yandex.aon.library.search.presentation.calls.CallsFragment;
import ru.yandex.searchplugin.whocalls.promo.WhoCallsPromoFragment;

/**
 * Fragment navigation in WhoCalls
 */
public final class WhoCallsFragmentNavigator {

    /**
     * Four animation resources in setCustomAnimations order: enter, exit, pop enter, pop exit;
     * used by every back-stack transaction.
     */
    final private static WhoCallsAnimations animations = new WhoCallsAnimations(R.anim
            .whocalls_anim_fragment_appear_slide_from_right_to_left, R.anim
            .whocalls_anim_fragment_dissapear_slide_from_left_to_right, R.anim
            .whocalls_anim_fragment_appear_slide_from_left_to_right, R.anim
            .whocalls_anim_fragment_dissapear_slide_from_right_to_left);

    public static void showMainFragment(@NonNull FragmentActivity activity) {
        CallsFragment fragment = new CallsFragment();
        // The tag is Class.toString(), e.g. "class
        // ru.yandex.aon.library.search.presentation.calls.CallsFragment", including the "class "
        // prefix; the promo screen uses the same scheme.
        addFragment(activity, fragment, R.id.whocalls_fragment_container, fragment.getClass().toString());
    }

    private static void addFragment(@NonNull FragmentActivity activity, @NonNull Fragment fragment, int container,
            @NonNull String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // A fragment already holding this tag means the screen is present, so the request is
        // ignored rather than adding a duplicate.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction().add(container, fragment, tag).commit();
            // Commits run asynchronously by default; executing now makes the fragment findable by
            // tag and listed by getFragments before this method returns.
            fragmentManager.executePendingTransactions();
        }
    }

    public static void showCallFragment(@NonNull FragmentActivity activity, @NonNull UserCall call) {
        List<Fragment> fragments = saveFragmentsBefore(activity);
        Fragment fragment = CallDetailsFragment.newInstance(call);
        // With no fragments yet, details become the first screen and are not put on the back
        // stack.
        if (fragments.isEmpty()) {
            addFragment(activity, fragment, R.id.whocalls_fragment_container, call.phone.getNormalized());
        } else {
            // The last entry of the list is taken as the fragment to hide under the new details
            // screen.
            Fragment previousFragment = fragments.get(fragments.size() - 1);
            // Using the number as the tag means opening the same call again while it is shown adds
            // nothing; a different number stacks a new details screen.
            replaceFragmentAndSaveState(activity, fragment, previousFragment,
                    R.id.whocalls_fragment_container, call.phone.getNormalized(), animations);
        }
    }

    private static List<Fragment> saveFragmentsBefore(@NonNull FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments();
    }

    private static void replaceFragmentAndSaveState(@NonNull FragmentActivity activity, @NonNull Fragment
            fragmentToShow, @NonNull Fragment actualFragment, int container, @NonNull String tag,
                                                    @NonNull WhoCallsAnimations animations) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(tag) == null) {
            // Adding and hiding instead of replacing keeps the previous fragment and its view
            // state alive; popping the back-stack entry named by the tag reverses both the add and
            // the hide.
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(animations.enterAnim, animations.exitAnim, animations.popEnterAnim,
                            animations.popExitAnim)
                    .add(container, fragmentToShow, tag)
                    .hide(actualFragment)
                    .addToBackStack(tag)
                    .commit();
            fragmentManager.executePendingTransactions();
        }
    }

    public static void showPromoFragment(@NonNull FragmentActivity activity, boolean
            firstTime) {
        WhoCallsPromoFragment fragment = WhoCallsPromoFragment.newInstance(firstTime);
        addFragment(activity, fragment, R.id.whocalls_fragment_container, fragment.getClass().toString());
    }

    /**
     * Holder for the four animation resource ids passed to setCustomAnimations.
     */
    static final class WhoCallsAnimations {

        @AnimRes
        final int enterAnim;
        @AnimRes
        final int exitAnim;
        @AnimRes
        final int popEnterAnim;
        @AnimRes
        final int popExitAnim;

        WhoCallsAnimations(@AnimRes int enterAnim, @AnimRes int exitAnim, @AnimRes int popEnterAnim,
                           @AnimRes int
                                   popExitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.popEnterAnim = popEnterAnim;
            this.popExitAnim = popExitAnim;
        }
    }
}
