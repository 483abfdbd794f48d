package unnamed;

import android.content.Context;

import java.util.List;

public interface UsageLoader {
  /**
   * Returns the usage items for the range from startTime to endTime.
   */
  List<UsageItem> load(
      Context context,
      String dateRange,
      int dateRangeType,
      long startTime,
      long endTime,
      ObservableEmitter<Boolean> emitter
  );
}
