/*
 * Declares the store of InfoModel records for phone numbers. Loads, updates and batch fetches
 * deliver their results through the nested callbacks, and onError receives failures on the list
 * and result paths. findInfo, findInfoByKey and getInfoMap return records directly.
 */
package ru.yandex.aon.library.search.api;

import java.util.List;
import java.util.Map;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.info.InfoModel;

/**
 * Repository of info records
 */
public interface InfoRepository {

	public static interface ListCallback {
		void onList(List<InfoModel> list);

		void onError(Throwable t);
	}

	public static interface ItemCallback {
		void onInfo(InfoModel info);
	}

	public static interface ResultCallback {
		void onInfo(InfoModel info);

		void onError(Throwable t);
	}

	public void loadAll(ListCallback updates);

	public void observe(ItemCallback updates);

	public void loadOne(ResultCallback callback);

	public void save(InfoModel info);

	/**
	 * Takes the record for phoneNumber together with the accepted flag, the answer variant and the
	 * useTips setting, and reports the outcome to callback through onInfo or onError.
	 */
	public void updateInfo(PhoneNumber phoneNumber, final Boolean accepted, String answerVariant, final boolean useTips, final ResultCallback callback);

	public InfoModel findInfo(PhoneNumber phoneNumber);

	public InfoModel findInfoByKey(PhoneNumber phoneNumber, String keyField);

	public void saveAll(List<InfoModel> messageItems);

	public Map<String, InfoModel> getInfoMap();

	// loads info for several phone numbers in one batch
	public void fetchInfos(List<PhoneNumber> phoneNumbers, final ListCallback callback);

	public void updateInfoWith(PhoneNumber phoneNumber, String answerVariant, ItemCallback callback);
}
