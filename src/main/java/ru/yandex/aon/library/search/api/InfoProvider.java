package ru.yandex.aon.library.search.api;

import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.info.InfoModel;

/**
 * hasInfo returns a boxed Boolean, so unboxing a null result throws NullPointerException.
 */
public interface InfoProvider {

	/**
	 * Returns info on the specified phone number
	 */
	public InfoModel getInfo(PhoneNumber phoneNumber);

	public List<PhoneNumber> limit(List<PhoneNumber> phoneNumbers, int maxCount);

	/**
	 * Checks that info exists on the specified phone number
	 */
	public Boolean hasInfo(PhoneNumber phoneNumber);
}
