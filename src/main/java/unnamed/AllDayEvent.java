package unnamed;

/** An item of the day's all-day row (an all-day or several-day event). */
public interface AllDayEvent extends DayEvent {
}
