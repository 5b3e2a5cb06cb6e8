package com.brisarel.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The fixture classes below give SQLHelper fields of boolean, String, int, char and Date type to
 * turn into columns.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLHelperTest {

    /**
     * The static serialVersionUID must yield no column; the table declares only name and paid, so
     * an extra value would make the insert fail.
     */
    public static class Paid {
        private static final long serialVersionUID = 1L;
        private String name;
        private boolean paid;

        Paid(String name, boolean paid) { this.name = name; this.paid = paid; }
        public String getName() { return name; }
        public boolean isPaid() { return paid; }
    }

    public static class Named {
        private String name;
        private int age;

        Named(String name, int age) { this.name = name; this.age = age; }
        public String getName() { return name; }
        public int getAge() { return age; }
    }

    public static class Graded {
        private char grade;
        private Date day;

        Graded(char grade, Date day) { this.grade = grade; this.day = day; }
        public char getGrade() { return grade; }
        public Date getDay() { return day; }
    }

    /** Runs the statement SQLHelper builds for the rows and reads them back, each value as text. */
    private static List<List<String>> insert(String columns, List<?> rows) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The table is named after the first row's class, so rows must not be empty and every row
        // must share that class.
        String table = rows.get(0).getClass().getSimpleName();
        db.execSQL("create table " + table + "(" + columns + ")");
        db.execSQL(SQLHelper.getSQL(table, rows));
        List<List<String>> read = new ArrayList<List<String>>();
        // Ordering by rowid returns the rows in the order they were inserted.
        Cursor c = db.rawQuery("select * from " + table + " order by rowid", null);
        while (c.moveToNext()) {
            // Only the first two columns are read; each fixture table has exactly two.
            read.add(Arrays.asList(c.getString(0), c.getString(1)));
        }
        c.close();
        db.close();
        return read;
    }

    @Test
    public void staticFieldsGetNoColumnAndIsGettersAreRead() {
        // Booleans are read back as "1" and "0".
        assertEquals(Arrays.asList(Arrays.asList("a", "1"), Arrays.asList("b", "0")),
                insert("name text, paid integer", Arrays.asList(new Paid("a", true), new Paid("b", false))));
    }

    @Test
    public void nullStringIsStoredAsNull() {
        assertEquals(Arrays.asList(Arrays.asList(null, "3")), insert("name text, age integer", Arrays.asList(new Named(null, 3))));
    }

    @Test
    public void charactersAndDatesAreQuoted() {
        Date day = new Date(0);
        // The date must be stored as its toString() text, so both sides use the same time zone.
        assertEquals(Arrays.asList(Arrays.asList("A", day.toString())),
                insert("grade text, day text", Arrays.asList(new Graded('A', day))));
    }
}
