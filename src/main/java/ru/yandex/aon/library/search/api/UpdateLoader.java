package ru.yandex.aon.library.search.api;

import java.io.IOException;

import ru.yandex.aon.library.search.data.offline.OfflineDeltaModel;
import ru.yandex.aon.library.search.update.UpdateInfo;

/**
 * Интерфейс загрузчика обновлений базы.
 */
public interface UpdateLoader {

	/**
	 * Подключается к репозиторию обновлений,и получает файл с информацией об обновлении.
	 *
	 * @return {@link UpdateInfo} с информацией.
	 * @throws IOException при ошибке загрузки.
	 */
	UpdateInfo loadUpdate() throws IOException;

	/**
	 * Проверяет целостность обновления.
	 *
	 * @param update обновление.
	 * @param path   путь к загруженному файлу.
	 * @return true, если файлы обновления целые, иначе false.
	 */
	boolean verify(UpdateInfo update, String path)
			;

	/**
	 * Counterpart of verify that checks an already loaded OfflineDeltaModel instead of a file at a
	 * path.
	 */
	boolean verifyWith(UpdateInfo update, OfflineDeltaModel model);

	void clear();
}
