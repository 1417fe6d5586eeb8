/*
 * Stand-in back office (see BackOffice): the employee's new password and username, branch choice,
 * the branches and their register, edit and removal.
 */
package backoffice;

class Branches {
    /** The branch columns the list and the edit form read, under the keys they read. */
    static final String COLUMNS = "id, branch, description, startservicedate, zone, region, cluster, partner, contract, endcontractdate, "
            + "area, deposit, depositvat, gp, igp, gpvattype, gpwht, min, rent, rentvattype, rentwht, machinecondition, salary, electric, "
            + "otherexpense, copyright, police";

    /** The posted branch fields, in the order of the INSERT and UPDATE below. */
    static final String[] FIELDS = {"branch", "description", "startservicedate", "zone", "region", "cluster", "partner", "contract",
            "endcontractdate", "area", "deposit", "depositvat", "gp", "igp", "gpvattype", "gpwht", "min", "rent", "rentvattype", "rentwht",
            "machinecondition", "salary", "electric", "otherexpense", "copyright", "police", "status", "registerby"};

    static void register(BackOffice office) {
        office.on("changepassword.php", form -> office.write("UPDATE employee SET password = ? WHERE id = ?",
                form.get("password"), form.get("id")));
        // A username another employee holds is refused; the own one may be kept.
        office.on("changeusername.php", form -> office.update("UPDATE employee SET username = ? WHERE id = ? AND NOT EXISTS "
                + "(SELECT 1 FROM employee e WHERE e.username = ? AND e.id <> ?)", form.get("username"), form.get("id"),
                form.get("username"), form.get("id")) == 1 ? BackOffice.status("1", "Success", form.get("id"))
                : BackOffice.status("0", "Already Registered", "0"));

        office.on("getemployeebranchright.php", form -> office.list("SELECT branchright FROM employee WHERE id = ?", form.get("id")));
        office.on("branch_reader3.php", form -> office.list("SELECT id, branch, description FROM branch WHERE status = '1' "
                + "AND (branch LIKE CONCAT('%', ?, '%') OR description LIKE CONCAT('%', ?, '%')) ORDER BY id",
                value(form, "searchtext"), value(form, "searchtext")));
        office.on("branch_reader.php", form -> office.list("SELECT " + COLUMNS + " FROM branch WHERE status = '1' ORDER BY id"));
        office.on("branch_idreader.php", form -> office.object("SELECT " + COLUMNS + " FROM branch WHERE id = ?", form.get("id")));

        office.on("branch_register.php", form -> office.write("INSERT INTO branch (" + String.join(", ", FIELDS) + ") VALUES ("
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, COALESCE(NULLIF(?, ''), '0'), ?, ?, ?, ?, ?, ?)", values(form)));
        office.on("branch_update.php", form -> {
            Object[] values = java.util.Arrays.copyOf(values(form), FIELDS.length + 1);
            values[FIELDS.length] = form.get("id");
            return office.write("UPDATE branch SET " + String.join(" = ?, ", FIELDS).replace("salary = ?", "salary = COALESCE(NULLIF(?, ''), '0')")
                    + " = ? WHERE id = ?", values);
        });
        // A removed branch is kept for the records that name it, but leaves every list.
        office.on("branch_remove.php", form -> office.write("UPDATE branch SET status = '0' WHERE id = ?", form.get("id")));
    }

    static String value(java.util.Map<String, String> form, String name) {
        return form.getOrDefault(name, "");
    }

    /**
     * The posted branch fields as parameters. The dates come as d/M/yyyy or dd/MM/yyyy, and "0"
     * stands for no date, as branch_register sends it; an empty date is refused.
     */
    static Object[] values(java.util.Map<String, String> form) {
        Object[] values = new Object[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            String value = value(form, FIELDS[i]);
            if (FIELDS[i].endsWith("date")) {
                if (value.isEmpty()) throw new IllegalArgumentException("no " + FIELDS[i]);
                values[i] = BackOffice.date(value);
            } else {
                values[i] = value;
            }
        }
        return values;
    }
}
