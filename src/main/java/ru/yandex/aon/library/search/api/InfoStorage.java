package ru.yandex.aon.library.search.api;

import java.util.Date;
import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.calls.item.Item;

/**
 * Declares methods to read info from storage.
 */
public interface InfoStorage {
	/**
	 * Returns all entries.
	 */
	List<Item> getAll();

	/**
	 * Returns list of {@link UserCall} updated since date
	 */
	List<UserCall> getUpdatedSince(Date lastUpdate);

	/**
	 * Which records count as related to index is defined by each implementation, not by this
	 * interface.
	 */
	List<UserCall> getRelated(UserCall index);

	UserCall getRecord(PhoneNumber phoneNumber);

	List<PhoneNumber> getKeys();

	boolean contains(PhoneNumber phoneNumber);
}
