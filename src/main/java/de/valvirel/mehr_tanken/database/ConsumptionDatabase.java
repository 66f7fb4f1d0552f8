/*
 * Stores cars and their refills in two SQLite tables, cars and consumption_items, with each refill
 * linked to its car through car_id. Each public read or write opens the database, does its work
 * and closes it again, and most are synchronized on the helper, so calls from several threads run
 * one at a time. getAllCars reads all car rows first and then loads each car's refills with a
 * separate query. saveCars sorts each car's refills by timestamp, then updates rows whose id
 * already exists and inserts the rest.
 */
package de.valvirel.mehr_tanken.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.databinding.ObservableArrayList;
import android.util.Pair;

import com.google.gson.Gson;

import de.valvirel.mehr_tanken.models.Car;
import de.valvirel.mehr_tanken.models.Refill;
import de.valvirel.mehr_tanken.utils.DefaultIds;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Performes the following actions on the consumptions data:
 *
 * - CRUD on Car/Refill objects
 * - Handle legacy data
 * - Handle db migrations
 */
public class ConsumptionDatabase extends SQLiteOpenHelper {
    private static final String TAG = "a";

    private Context context;

    public ConsumptionDatabase(Context context) {
        // Schema version 8; when an older database file is opened, onUpgrade receives that file's
        // version as oldVersion and 8 as newVersion.
        super(context, "mehr-tanken_consumption.db", null, 8);

        // Kept so getAllCars can look up the default fuel for cars stored without one.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets the full current schema directly, so no migration ever runs for
        // it.
        addTableCars(db);
        addTableConsumptionItems(db);
    }

    private void addTableCars(SQLiteDatabase db) {
        // fuel holds the car's fuel pair as a Gson JSON string; timestamp is written only by
        // insertCar, because carToValues leaves it out.
        db.execSQL(
                "CREATE TABLE cars" +
                        "(" +
                            "id INTEGER PRIMARY KEY, " +
                            "timestamp LONG, " +
                            "car_name TEXT," +
                            "start_kilometrage REAL," +
                            "fuel STRING " +
                        ")");
    }

    /**
     * deleteCar also removes a car's refills with its own statement, so they are deleted whether
     * or not SQLite enforces this ON DELETE CASCADE on the connection.
     */
    private void addTableConsumptionItems(SQLiteDatabase db) {
        //@formatter:off
        db.execSQL(
                "CREATE TABLE consumption_items" +
                        "(" +
                            "id INTEGER PRIMARY KEY, " +
                            "fuelAmount REAL, " +
                            "kilometrage REAL, " +
                            "ante_kilometrage REAL, " +
                            "timestamp LONG, " +
                            "station_name REAL, " +
                            "fuel STRING, " +
                            "costs REAL, " +
                            "car_id INTEGER, " +
                            "FOREIGN KEY(car_id) REFERENCES cars(id) ON DELETE CASCADE" +
                        ")");
        //@formatter:on
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade to version 8 is handled: old versions 1 to 5 all fall through to the
        // same migration, and any other old version leaves the schema unchanged.
        if (newVersion == 8) {
            switch (oldVersion) {
                case 5:
                case 4:
                case 3:
                case 2:
                case 1:
                    migrateToVersion6(db);
                    break;
            }
        }
    }

    /**
     * Returns true only when there are no cars but at least one refill, for example 0 cars and 4
     * refills gives true, while 0 cars and 0 refills gives false. The debug logging runs both
     * counts and loads every refill before the counts are run again for the result.
     */
    public boolean isDatabaseEmpty() {
        Logger.debug(TAG, "getCarCount(): " + getCarCount2());
        Logger.debug(TAG, "getRefillCount(): " + getRefillCount2());
        Logger.debug(TAG, "refills:" + new Gson().toJson(getAllRefills()));

        return getCarCount2() == 0 && getRefillCount2() > 0;
    }

    /**
     * Creates the cars table and adds the columns later refill rows need; ADD COLUMN without a
     * default leaves existing refill rows intact with null in the new fields.
     */
    private void migrateToVersion6(SQLiteDatabase db) {
        addTableCars(db);

        addColumn(db, "consumption_items", "station_name", "TEXT");
        addColumn(db, "consumption_items", "fuel", "TEXT");
        addColumn(db, "consumption_items", "costs", "FLOAT");
        addColumn(db, "consumption_items", "car_id", "INTEGER");
        addColumn(db, "consumption_items", "ante_kilometrage", "FLOAT");
    }

    /**
     * Table, column and type are pasted straight into the SQL text, so only fixed identifiers from
     * this class are passed.
     */
    private void addColumn(SQLiteDatabase db, String table, String column, String type) {
        db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s %s", table, column, type));
    }

    /**
     * Sets each refill's carId to the newly inserted car's id before inserting it, so the rows
     * join to that car; each insert opens and closes the database on its own.
     */
    private void assignCarIdAndSave(List<Refill> refills, int carId) {
        for (Refill refill : refills) {
            refill.carId = carId;
            insertRefill(refill);
        }
    }

    /**
     * Persists a refill to the database and gets its id
     *
     * @param refill the refill
     * @return its id
     */
    public synchronized int insertRefill(Refill refill) {
        SQLiteDatabase db = getWritableDatabase();
        // insert returns the new row id as a long, or -1 on failure, and the int cast keeps -1 as
        // -1.
        int refillId = (int) db.insert("consumption_items", null, refillToValues(refill));
        db.close();

        return refillId;
    }

    public synchronized void updateRefill(Refill refill) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches by refill.id; if no row has that id, nothing changes and no error is raised.
        db.update("consumption_items", refillToValues(refill), "id=?", new String[]{Integer.toString(refill.id)});
        db.close();
    }

    /**
     * id is never put, so inserts let SQLite assign it and updates leave it unchanged.
     */
    private ContentValues refillToValues(Refill refill) {
        ContentValues values = new ContentValues();

        // Add data to insert
        values.put("fuelAmount", refill.fuelAmount);
        values.put("kilometrage", refill.getKilometrage());
        values.put("ante_kilometrage", refill.getAnteKilometrage());
        values.put("timestamp", refill.getTimestamp());
        values.put("station_name", refill.stationName);
        // Stored as JSON so queryRefills can read it back with Gson into an IdNamePair.
        values.put("fuel", new Gson().toJson(refill.fuel));
        values.put("costs", refill.costs);
        values.put("car_id", refill.carId);

        return values;
    }

    /**
     * carId -1 selects all refills, any other value filters on car_id. Rows are numbered 1, 2, 3
     * in the order SQLite returns them, and the list is reversed at the end, so three rows come
     * back with indexes 3, 2, 1.
     */
    private ObservableArrayList<Refill> queryRefills(int carId) {
        synchronized (this) {
            SQLiteDatabase db = getReadableDatabase();

            Cursor cursor = db.query("consumption_items", null, carId != -1 ? "car_id=" + carId : null, null, null, null, null, null);
            ObservableArrayList<Refill> refills = new ObservableArrayList<>();

            try {
                if (cursor.moveToFirst()) {
                    do {
                        Refill refill = new Refill(
                                cursor.getInt(cursor.getColumnIndex("car_id")),
                                cursor.getFloat(cursor.getColumnIndex("ante_kilometrage")));

                        refill.id = cursor.getInt(cursor.getColumnIndex("id"));
                        refill.fuelAmount = cursor.getFloat(cursor.getColumnIndex("fuelAmount"));
                        refill.setKilometrage(cursor.getFloat(cursor.getColumnIndex("kilometrage")));
                        refill.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                        refill.stationName = cursor.getString(cursor.getColumnIndex("station_name"));
                        refill.fuel = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("fuel")), IdNamePair.class);
                        refill.costs = cursor.getFloat(cursor.getColumnIndex("costs"));
                        refill.index = refills.size() + 1;
                        refills.add(refill);

                        Logger.debug(TAG, "Refill added: " + new Gson().toJson(refill));

                    } while (cursor.moveToNext());
                }

                cursor.close();
            } catch (Exception e) {
                // An exception while reading is only logged, and the refills read up to that point
                // are still returned.
                Logger.error(TAG, e);
            }

            db.close();

            Collections.reverse(refills);
            return refills;
        }
    }

    public synchronized ObservableArrayList<Refill> getAllRefills() {
        return queryRefills(-1);
    }

    private synchronized int getRefillCount2() {
        return countRows("consumption_items", null);
    }

    /**
     * Car rows are read and their cursor and database closed first, then each car's refills are
     * loaded with queryRefills, which opens and closes its own handle.
     */
    public ObservableArrayList<Car> getAllCars() {
        synchronized (this) {
            ObservableArrayList<Car> cars = new ObservableArrayList<>();
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("cars", null, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    Car car = new Car();

                    car.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    car.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                    car.setName(cursor.getString(cursor.getColumnIndex("car_name")));
                    car.setStartKilometrage(cursor.getFloat(cursor.getColumnIndex("start_kilometrage")));
                    car.setFuel((new Gson().fromJson(cursor.getString(cursor.getColumnIndex("fuel")), IdNamePair.class)));

                    // The default fuel is set only on the in-memory car; the stored row is not
                    // rewritten here.
                    if (car.hasNoFuel()) {
                        car.setFuel(DefaultIds.getDefaultFuel(context));
                    }

                    cars.add(car);

                    Logger.debug(TAG, "Car added: " + new Gson().toJson(car));
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();

            for (Car car : cars) {
                car.setRefills(queryRefills(car.getId()));
            }

            Logger.debug(TAG, "Cars: " + new Gson().toJson(cars));

            return cars;
        }
    }

    public synchronized int insertCar(Car car) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues carValues = carToValues(car);

        // Unlike updateCar, the insert also writes the timestamp, so a car's timestamp is fixed
        // when it is first saved.
        carValues.put("timestamp", car.getTimestamp());

        int carId = (int) db.insert("cars", null, carValues);
        db.close();

        return carId;
    }

    public synchronized void updateCar(Car car) {
        SQLiteDatabase db = getWritableDatabase();
        db.update("cars", carToValues(car), "id=?", new String[]{Integer.toString(car.getId())});
        db.close();
    }

    private ContentValues carToValues(Car car) {
        ContentValues values = new ContentValues();

        values.put("car_name", car.getName());
        values.put("start_kilometrage", car.getStartKilometrage());
        values.put("fuel", new Gson().toJson(car.getFuel()));

        return values;
    }

    public synchronized void deleteCar(int carId) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes the car row, then every refill whose car_id matches, within one open of the
        // database but not inside a transaction.
        db.delete("cars", "id=" + carId, null);
        db.delete("consumption_items", "car_id=" + carId, null);
        db.close();
    }

    public synchronized int getCarCount2() {
        return countRows("cars", null);
    }

    /**
     * Counts rows with SELECT COUNT(*), adding a WHERE column=value clause only when the pair and
     * both of its parts are non-null; for example Pair.create("id", 7) on cars gives SELECT
     * COUNT(*) FROM cars WHERE id=7.
     */
    private synchronized int countRows(String table, Pair<String, Integer> whereStatement) {
        int count = 0;

        SQLiteDatabase db = getReadableDatabase();

        String query = "SELECT COUNT(*) FROM " + table;

        if (isValidFilter(whereStatement)) {
            query += " WHERE " + whereStatement.first + "=" + whereStatement.second;
        }

        Cursor cursor = db.rawQuery(query, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // COUNT(*) yields a single row, read as text and parsed; count stays 0 only if the
                // cursor is null or has no row.
                count = Integer.parseInt(cursor.getString(0));
            }

            cursor.close();
        }

        db.close();

        return count;
    }

    private boolean isValidFilter(Pair<String, Integer> whereStatement) {
        return whereStatement != null && whereStatement.first != null && whereStatement.second != null;
    }

    public synchronized void deleteRefill(Refill refill) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("consumption_items", "id=" + refill.id, null);
        db.close();
    }

    /**
     * Persists a list of cars with their refills. If a car already exists,
     * it will be updated with the new refills, if any refill already exists
     * it will override the current database model. Else, if a refill does not yet exist,
     * it will include a new database model.
     *
     * @param cars the cars to save
     */
    public void saveCars(List<Car> cars) {
        for (Car car : cars) {

            ObservableArrayList<Refill> refills = car.getRefills();

            // Reorders the car's own refill list in place by isoTimestamp, compared as strings.
            Collections.sort(refills, new RefillComparator());

            // Existence is decided by id alone: a car whose id matches a row is updated, otherwise
            // it is inserted and takes the new row id.
            if (carExists(car)) {
                updateCar(car);
                // Refills of an existing car keep whatever carId they already carry; only refills
                // of a newly inserted car get carId assigned.
                saveRefills(refills);
            } else {
                car.setId(insertCar(car));
                assignCarIdAndSave(refills, car.getId());
            }
        }
    }

    class RefillComparator implements Comparator<Refill> {
        @Override
        public int compare(Refill lhs, Refill rhs) {
            return compareTimestamps(lhs, rhs);
        }

        public int compareTimestamps(Refill lhs, Refill rhs) {
            // String.compareTo throws NullPointerException if either refill has a null
            // isoTimestamp.
            return lhs.isoTimestamp.compareTo(rhs.isoTimestamp);
        }
    }

    private void saveRefills(ObservableArrayList<Refill> refills) {
        for (Refill refill : refills) {
            // A refill whose id matches no row is inserted, and SQLite gives it a new id rather
            // than the one it carries.
            if (refillExists(refill)) {
                updateRefill(refill);
            } else {
                insertRefill(refill);
            }
        }
    }

    private boolean refillExists(Refill refill) {
        return rowExists("consumption_items", refill.id);
    }

    public synchronized boolean carExists(Car car) {
        return car != null && rowExists("cars", car.getId());
    }

    public synchronized boolean rowExists(String table, int id) {
        // The table name is concatenated into the query, so only constant names are passed in.
        return countRows(table, Pair.create("id", id)) > 0;
    }

    @Deprecated
    public void deleteAllRefills() {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every refill of every car but leaves the cars.
        db.delete("consumption_items", null, null);
        db.close();
    }
}
