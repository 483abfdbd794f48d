/*
 * Contract for loading usage items for a date range given as a label, a type code and start and
 * end times; implementations also receive the calling Observable's emitter.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;

public interface UsageLoader {
  List<UsageItem> load(
      Context context,
      String dateRange,
      int dateRangeType,
      long startTime,
      long endTime,
      ObservableEmitter<Boolean> emitter
  );
}
