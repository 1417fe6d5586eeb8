-- Stand-in back office: the tables of branch cash transfers and ten-baht coin checks, and their seed rows.
-- The revenue tables (revenue, expense, transfer, branchrecordsummarize ...) are revenue.sql's; this file runs after it.

-- A branch's cash (branchrecordsummarize.totalcash) transferred to the company's bank (branchtransfer_insert.php). Its
-- records then carry cashstatus 1 and transferid = branchtransfer.id; checkbranchtransfer lists status 1, checking sets
-- status 2 and the records' cashstatus 2.
CREATE TABLE branchtransfer (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branchid INT NOT NULL, date DATE, bank INT, amount DECIMAL(14,2) DEFAULT 0, fee DECIMAL(14,2) DEFAULT 0,
  slipimage1 VARCHAR(255) DEFAULT '0', slipimage2 VARCHAR(255) DEFAULT '0',
  registerby INT, registerdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, checkby INT, checkdate DATE, status VARCHAR(10) DEFAULT '1'
);

-- The check of a revenue's ten-baht coins back (checktencoin_insert.php), once per revenue; recoveramount is the amount
-- handed over.
CREATE TABLE checktencoin (
  id INT AUTO_INCREMENT PRIMARY KEY,
  revenueid INT NOT NULL UNIQUE, revenuedate DATE, branchid INT, personid INT, amount DECIMAL(14,2) DEFAULT 0,
  checkdate DATE, recoveramount DECIMAL(14,2) DEFAULT 0, registerby INT, registerdate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- Seed. Each branch's transferred records (cashstatus 1) went out in one transfer not yet checked, its checked records
-- (cashstatus 2) in one checked transfer.
INSERT INTO branchtransfer (branchid, date, bank, amount, fee, slipimage1, slipimage2, registerby, checkby, checkdate, status)
SELECT branchid, DATEADD(DAY, 1, MAX(date)), 1 + MOD(branchid, 2), SUM(totalcash), CASE WHEN branchid = 2 THEN 25 ELSE 0 END,
       'images/slip' || branchid || 's.png', 'images/slip' || branchid || 'b.png', 2,
       CASE WHEN cashstatus = '2' THEN 1 END, CASE WHEN cashstatus = '2' THEN DATEADD(DAY, 2, MAX(date)) END, cashstatus
FROM branchrecordsummarize WHERE cashstatus IN ('1', '2') GROUP BY branchid, cashstatus ORDER BY cashstatus DESC, branchid;
UPDATE branchrecordsummarize s SET transferid = (SELECT t.id FROM branchtransfer t WHERE t.branchid = s.branchid AND t.status = s.cashstatus)
WHERE cashstatus IN ('1', '2');

-- The ten-baht coins handed over (coinbackstatus 2) were checked three days after their collection.
INSERT INTO checktencoin (revenueid, revenuedate, branchid, personid, amount, checkdate, recoveramount, registerby)
SELECT id, date, branchid, person1, coinback, DATEADD(DAY, 3, date), coinback, 1 FROM revenue WHERE coinbackstatus = '2' AND coinback > 0;

