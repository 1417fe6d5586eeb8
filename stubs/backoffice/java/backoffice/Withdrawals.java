/*
 * Stand-in back office (see BackOffice): branch stock, withdrawals (and sends to keepjung) and returns.
 */
package backoffice;

class Withdrawals {
    /** A withdrawal with the names of who prepared, sent and received it, and its branch. */
    static final String WITHDRAW = "SELECT w.id, w.senderid, w.senddate, w.registerby, w.registerdate, w.receiverid,"
            + " w.receivedate, w.status, s.name AS sendername, s.surname AS sendersurname, p.name AS preparename,"
            + " p.surname AS preparesurname, r.name AS receivername, r.surname AS receiversurname, b.branch"
            + " FROM withdraw w LEFT JOIN employee s ON s.id = w.senderid LEFT JOIN employee p ON p.id = w.registerby"
            + " LEFT JOIN employee r ON r.id = w.receiverid LEFT JOIN branch b ON b.id = w.branchid ";

    /** A return: sender = who recorded it, prepare = who returned it, receiver = who checked it. */
    static final String RETURN = "SELECT r.id, r.registerby, r.registerdate, r.personid, r.returndate AS date, r.checkby,"
            + " r.checkdate, r.status, s.name AS sendername, s.surname AS sendersurname, p.name AS preparename,"
            + " p.surname AS preparesurname, c.name AS receivername, c.surname AS receiversurname, b.branch"
            + " FROM returnitem r LEFT JOIN employee s ON s.id = r.registerby LEFT JOIN employee p ON p.id = r.personid"
            + " LEFT JOIN employee c ON c.id = r.checkby LEFT JOIN branch b ON b.id = r.branchid ";

    /** The item lines of a withdrawal or a return (table withdrawlist or returnlist, keyed by key). */
    static String lines(String table, String key) {
        return "SELECT l.itemid, i.code AS itemcode, i.type AS itemtype, i.description AS itemdescription,"
                + " COALESCE(i.unitprice, 0) AS itemcost, COALESCE(i.saleprice, 0) AS itemsaleprice,"
                + " i.image1 AS itemimage1, i.image2 AS itemimage2, l.amount"
                + " FROM " + table + " l JOIN item i ON i.id = l.itemid WHERE l." + key + " = ? ORDER BY l.id";
    }

    static void register(BackOffice office) {
        // A reader returnitem shares with revenue: the same columns.
        office.on("employee_reader.php", f -> office.list("SELECT id, name, surname FROM employee WHERE status = '1' ORDER BY id"));

        office.on("getpositionanddepartment.php", f -> office.list(
                "SELECT department, position FROM employee WHERE id = ?", f.get("employeeid")));
        office.on("branchstock_reader.php", f -> office.list("SELECT s.itemid, s.netamount, i.type, i.code AS itemcode,"
                + " i.description AS itemdescription, COALESCE(i.unitprice, 0) AS itemcost, COALESCE(i.saleprice, 0) AS itemsaleprice,"
                + " i.image1 AS itemimage1, i.image2 AS itemimage2 FROM branchstock s JOIN item i ON i.id = s.itemid"
                + " WHERE s.branchid = ? AND s.netamount > 0 ORDER BY i.code", f.get("branchid")));
        office.on("cutbranchstock_update.php", f -> office.write(
                "DELETE FROM branchstock WHERE branchid = ? AND itemid = ?", f.get("branchid"), f.get("itemid")));

        // Withdrawals (branchid 0 = a send to keepjung).
        office.on("withdraw_insert.php", f -> office.write("INSERT INTO withdraw (branchid, registerby, registerdate, senddate, status)"
                + " VALUES (?, ?, CURRENT_DATE, ?, '0')", f.get("branchid"), f.get("registerby"), BackOffice.date(f.get("senddate"))));
        office.on("withdrawlist_insert.php", f -> office.write("INSERT INTO withdrawlist (withdrawid, itemid, amount) VALUES (?, ?, ?)",
                f.get("withdrawid"), f.get("itemid"), f.get("amount")));
        office.on("withdrawhistory_reader.php", f -> office.list(WITHDRAW + "WHERE w.branchid = ? ORDER BY w.id", f.get("branchid")));
        office.on("confirmitem_reader.php", f -> office.list(WITHDRAW + "WHERE w.status = '0' AND w.branchid > 0 ORDER BY w.id"));
        office.on("confirmitem2_reader.php", f -> office.list(WITHDRAW + "WHERE w.status = '1' AND w.branchid = ? ORDER BY w.id", f.get("branchid")));
        office.on("getwithdrawitemlist.php", f -> office.list(lines("withdrawlist", "withdrawid"), f.get("withdrawid")));
        office.on("kjwithdrawhistory_reader.php", f -> office.list("SELECT w.id, w.senddate, COUNT(l.id) AS item, w.registerby,"
                + " w.registerdate, p.name AS preparename, p.surname AS preparesurname FROM withdraw w"
                + " LEFT JOIN withdrawlist l ON l.withdrawid = w.id LEFT JOIN employee p ON p.id = w.registerby"
                + " WHERE w.branchid = 0 AND w.senddate BETWEEN ? AND ?"
                + " GROUP BY w.id, w.senddate, w.registerby, w.registerdate, p.name, p.surname ORDER BY w.senddate, w.id",
                BackOffice.date(f.get("date1")), BackOffice.date(f.get("date2"))));
        // Sending takes the lines off the main stock; receiving adds them to the branch's stock.
        office.on("confirmitem_update.php", f -> {
            if (office.update("UPDATE withdraw SET status = '1', senderid = ? WHERE id = ? AND status = '0'", f.get("senderid"), f.get("id")) == 0) {
                return BackOffice.status("0", "Already Registered", f.get("id"));
            }
            office.update("UPDATE item i SET amount = amount - (SELECT SUM(l.amount) FROM withdrawlist l WHERE l.withdrawid = ?"
                    + " AND l.itemid = i.id) WHERE id IN (SELECT itemid FROM withdrawlist WHERE withdrawid = ?)", f.get("id"), f.get("id"));
            return BackOffice.status("1", "Success", f.get("id"));
        });
        office.on("confirmitem2_update.php", f -> {
            if (office.update("UPDATE withdraw SET status = '2', receiverid = ?, receivedate = CURRENT_DATE WHERE id = ? AND status = '1'",
                    f.get("receiverid"), f.get("id")) == 0) {
                return BackOffice.status("0", "Already Registered", f.get("id"));
            }
            office.update("MERGE INTO branchstock t USING (SELECT w.branchid, l.itemid, SUM(l.amount) AS amount FROM withdrawlist l"
                    + " JOIN withdraw w ON w.id = l.withdrawid WHERE l.withdrawid = ? GROUP BY w.branchid, l.itemid) s"
                    + " ON (t.branchid = s.branchid AND t.itemid = s.itemid) WHEN MATCHED THEN UPDATE SET netamount = t.netamount + s.amount"
                    + " WHEN NOT MATCHED THEN INSERT (branchid, itemid, netamount) VALUES (s.branchid, s.itemid, s.amount)", f.get("id"));
            return BackOffice.status("1", "Success", f.get("id"));
        });

        // Returns: a line takes its amount off the branch's stock; checking puts the lines back into the main stock.
        office.on("returnitem_insert.php", f -> office.write("INSERT INTO returnitem (branchid, personid, returndate, registerby,"
                + " registerdate, status) VALUES (?, ?, ?, ?, CURRENT_DATE, '0')",
                f.get("branchid"), f.get("personid"), BackOffice.date(f.get("date")), f.get("registerby")));
        office.on("returnlist_insert.php", f -> {
            String reply = office.write("INSERT INTO returnlist (returnid, itemid, amount) VALUES (?, ?, ?)",
                    f.get("returnid"), f.get("itemid"), f.get("amount"));
            office.update("UPDATE branchstock SET netamount = netamount - ? WHERE itemid = ?"
                    + " AND branchid = (SELECT branchid FROM returnitem WHERE id = ?)", f.get("amount"), f.get("itemid"), f.get("returnid"));
            return reply;
        });
        office.on("returnhistory_reader.php", f -> office.list(RETURN + "WHERE r.branchid = ? ORDER BY r.id", f.get("branchid")));
        office.on("checkreturnitem_reader.php", f -> office.list(RETURN + "WHERE r.status = '0' ORDER BY r.id"));
        office.on("getreturnitemlist.php", f -> office.list(lines("returnlist", "returnid"), f.get("returnid")));
        office.on("checkreturnitem_update.php", f -> {
            if (office.update("UPDATE returnitem SET status = '1', checkby = ?, checkdate = CURRENT_DATE WHERE id = ? AND status = '0'",
                    f.get("checkby"), f.get("id")) == 0) {
                return BackOffice.status("0", "Already Registered", f.get("id"));
            }
            office.update("UPDATE item i SET amount = amount + (SELECT SUM(l.amount) FROM returnlist l WHERE l.returnid = ?"
                    + " AND l.itemid = i.id) WHERE id IN (SELECT itemid FROM returnlist WHERE returnid = ?)", f.get("id"), f.get("id"));
            return BackOffice.status("1", "Success", f.get("id"));
        });
    }
}
