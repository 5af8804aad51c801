/*
 * Builds a feedback CacheItem from a user's answers and hands it to the item cache as a task.
 * saveCalls stores the number, answers, free text, guid and conversation flag in fields, then
 * calls executeNow. run reads those fields back, so they must be set before it executes. run
 * merges each answer's store map into one category map, collects the non-empty tags, adds the
 * trimmed user input, and stores the item. It then delivers either the item or null to the result
 * callback. complete clears the whole feedback storage.
 */
package ru.yandex.aon.library.search.presenter

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher
import ru.yandex.aon.library.common.dispatch.Dispatcher
import ru.yandex.aon.library.common.model.PhoneNumber
import ru.yandex.aon.library.common.task.BaseTask
import ru.yandex.aon.library.common.task.Task.ResultCallback
import ru.yandex.aon.library.search.api.InfoStorage
import ru.yandex.aon.library.search.api.ItemCache
import ru.yandex.aon.library.search.dialog.Answer
import ru.yandex.aon.library.search.feedback.CacheItem
import ru.yandex.aon.library.search.language.Language
import java.util.Collections

internal class SearchPresenter constructor(
        private val feedbackStorage: ItemCache,
        private val blacklist: InfoStorage,
        private val settings: Language,
        dispatcher: Dispatcher,
        delayedDispatcher: DelayedDispatcher) : BaseTask<CacheItem>(dispatcher, delayedDispatcher), SaveCallsOperation {

    /**
     * Both storage calls receive this callback, which ignores completion.
     */
    private val listener = object : ItemCache.DoneCallback {
        override fun onDone() {
            // no action needed once the storage operation is done
        }
    }

    /**
     * saveCalls fills these lateinit fields. If run reads them before saveCalls, it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var phoneNumber: PhoneNumber
    private lateinit var answers: List<Answer>
    private var inputText: String? = null
    private lateinit var guid: String
    private var conversation: Boolean = false

    /**
     * After the base completion, clearAll empties the feedback storage, using the no-op listener.
     */
    override fun complete() {
        super.complete()

        this.feedbackStorage.clearAll(listener)
    }

    override fun saveCalls(
            phoneNumber: PhoneNumber,
            answers: MutableList<Answer>,
            inputText: String?,
            guid: String,
            conversation: Boolean,
            listener: ResultCallback<CacheItem>?) {

        this.phoneNumber = phoneNumber
        // This is a read-only view, not a copy, so later changes the caller makes to the list
        // still show through.
        this.answers = Collections.unmodifiableList(answers)
        this.inputText = inputText
        this.guid = guid
        this.conversation = conversation
        this.executeNow(listener)
    }

    override fun run() {

        // Whether the number is in the blacklist storage becomes the item's conversationFlag
        // below.
        val blacklisted = blacklist.contains(phoneNumber)

        val language = settings.language
        val phoneNumber = this.phoneNumber
        val answers = this.answers
        val guid = this.guid
        val inputText = this.inputText

        // feedback categories
        val feedbackMap = mutableMapOf<String, String>()
        // list of tags
        val infoList = mutableListOf<String>()

        // When store maps share a key, later answers overwrite earlier ones. For example,
        // {"a":"1"} followed by {"a":"2"} leaves "a" = "2".
        for (answer in answers) {
            feedbackMap.putAll(answer.store)
            answer.tag
                    ?.let {
                        if (it.isNotEmpty()) {
                            infoList.add(it)
                        }
                    }
        }

        // trimmed user input is stored as a tag and as a free text answer
        inputText?.let {
            // Whitespace-only input is ignored. Otherwise, for example, "  rude caller " becomes
            // "rude caller"; it is written under user_input along with the current language and
            // appended to the tags.
            if (!it.isBlank()) {
                val userInput = it.trim()

                feedbackMap.putAll(mapOf("user_input" to userInput, "input_method" to "user_input", "language" to language))
                infoList.add(userInput)

            }
        }

        // No timestamp is passed, so CacheItem's default value is used.
        val item = CacheItem(feedbackMap, guid, phoneNumber = phoneNumber, tags = infoList, conversationFlag = blacklisted)

        // putItemThen is called with the no-op listener whatever the conversation flag is.
        feedbackStorage.putItemThen(item, listener)

        // When conversation is true, null is delivered and putItem is skipped.
        val result =
                if (conversation) { // don't show item yet
                    null
                } else {
                    feedbackStorage.putItem(item)
                    item
                }

        // The callback gets null when conversation is true and the built item otherwise.
        deliverResult(result)
    }
}
