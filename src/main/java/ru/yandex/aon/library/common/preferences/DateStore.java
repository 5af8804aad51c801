/*
 * Abstracts reading and writing one stored Date value.
 */
package ru.yandex.aon.library.common.preferences;

import java.util.Date;

public interface DateStore {

    Date getDate();

    void setDate(Date date);


}
