/*
 * Converts a network QuestionaryResponse into the domain Questionary. Each dialog response becomes
 * a dialog chosen by its type string, and dialogs that cannot be built are dropped. The rest are
 * keyed by id and passed with the start dialog id. Questions are numbered by their position in the
 * response, and answers without a store map get an empty one.
 */
package ru.yandex.aon.library.search.questionary.mapper

import ru.yandex.aon.library.common.data.network.models.QuestionButtonResponse
import ru.yandex.aon.library.common.data.network.models.QuestionDialogResponse
import ru.yandex.aon.library.common.data.network.models.QuestionResponse
import ru.yandex.aon.library.common.data.network.models.QuestionaryResponse
import ru.yandex.aon.library.search.dialog.Answer
import ru.yandex.aon.library.search.dialog.Dialog
import ru.yandex.aon.library.search.dialog.MultipleQuestionDialog
import ru.yandex.aon.library.search.dialog.Question
import ru.yandex.aon.library.search.dialog.QuestionButton
import ru.yandex.aon.library.search.dialog.BinaryQuestionDialog
import ru.yandex.aon.library.search.dialog.Questionary
import ru.yandex.aon.library.search.dialog.SendQuestionButton
import ru.yandex.aon.library.search.dialog.UserInputQuestionButton

/**
 * questionIndex is the question's position in the dialog's list, starting at 0.
 */
private fun QuestionResponse.toQuestion(questionIndex: Int): Question {
    return Question(
            questionIndex,
            this.text,
            this.answers.map { Answer(it.text, it.store ?: mapOf(), it.tag, it.next) })
}

/**
 * Returns null for unknown types, and for a yesno dialog whose first question lacks exactly two
 * answers; toQuestionary drops such dialogs.
 */
private fun QuestionDialogResponse.toDialog(finishMessage: String): Dialog? {
    val questions = this.questions.mapIndexed { index, questionResponse -> questionResponse.toQuestion(index) }

    when (type) {
        "yesno" -> {
            // Only the first question is used, and its first and second answers are passed in that
            // order.
            if (questions.isNotEmpty() && questions[0].answers.size == 2) {
                return BinaryQuestionDialog(
                        id,
                        finishMessage,
                        questions[0].text,
                        questions[0].answers[0],
                        questions[0].answers[1])
            }
        }
        "multiple" -> {
            // unknown button types are skipped
            val buttons = this.buttons?.mapNotNull<QuestionButtonResponse, QuestionButton> {
                // For example, button types [send, foo, input] yield [SendQuestionButton,
                // UserInputQuestionButton], and a null button list becomes an empty list.
                when (it.type) {
                    "send" -> SendQuestionButton(it.text)
                    "input" -> UserInputQuestionButton(it.text)
                    else -> null
                }
            } ?: listOf()
            return MultipleQuestionDialog(id, finishMessage, questions, buttons)
        }
    }
    return null
}

/**
 * If several dialogs share an id, toMap keeps only the last one.
 */
fun QuestionaryResponse.toQuestionary(): Questionary {
    return this.dialogs
            .map {
                it.toDialog(this.finishMessage)
            }
            .filterNotNull()
            .map { it.id to it }
            .toMap()
            .let({
                Questionary(startDialogId, it)
            })
}
