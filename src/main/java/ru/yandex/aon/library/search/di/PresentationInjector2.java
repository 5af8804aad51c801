package ru.yandex.aon.library.search.di;

import ru.yandex.aon.library.search.presentation.feedback.BaseFeedbackActivity;
import ru.yandex.aon.library.search.presentation.feedback.wizard.WizardFragment;

/**
 * Feedback presentation subcomponent
 */
public interface PresentationInjector2 {

    /**
     * Inject feedback activity
     *
     * @param target - target activity
     */
    void injectFeedback(BaseFeedbackActivity target);

    /**
     * Inject wizard fragment. Only the presenter is set, and its collaborators are resolved on
     * first use.
     */
    void injectWizard(WizardFragment target);

    /**
     * Builder of presentation component
     */
    interface Factory {

        /**
         * Each build returns a new injector, so scoped operations are not shared between builds.
         */
        PresentationInjector2 build();

    }

}
