-- Stand-in back office: the tables of branch stock, withdrawals and returns, and their seed rows.

-- What each branch holds of each item.
CREATE TABLE branchstock (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branchid INT NOT NULL, itemid INT NOT NULL, netamount INT DEFAULT 0,
  UNIQUE (branchid, itemid)
);

-- A withdrawal moves items from the main stock to a branch: status 0 prepared, 1 sent, 2 received.
-- A send to keepjung is a withdrawal with branchid 0, sent as soon as it is saved.
CREATE TABLE withdraw (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branchid INT NOT NULL, registerby INT, registerdate DATE, senderid INT, senddate DATE,
  receiverid INT, receivedate DATE, status VARCHAR(10) DEFAULT '0'
);
CREATE TABLE withdrawlist (
  id INT AUTO_INCREMENT PRIMARY KEY,
  withdrawid INT NOT NULL, itemid INT NOT NULL, amount INT NOT NULL
);

-- A return of items from a branch (personid returns them on returndate, registerby records it):
-- status 0 returned, 1 checked (checkby on checkdate, the items back in the main stock).
CREATE TABLE returnitem (
  id INT AUTO_INCREMENT PRIMARY KEY,
  branchid INT NOT NULL, personid INT, returndate DATE, registerby INT, registerdate DATE,
  checkby INT, checkdate DATE, status VARCHAR(10) DEFAULT '0'
);
CREATE TABLE returnlist (
  id INT AUTO_INCREMENT PRIMARY KEY,
  returnid INT NOT NULL, itemid INT NOT NULL, amount INT NOT NULL
);

-- One received withdrawal that stocked สาขาบางนา.
INSERT INTO withdraw (id, branchid, registerby, registerdate, senderid, senddate, receiverid, receivedate, status) VALUES
  (1, 1, 1, '2024-01-08', 1, '2024-01-10', 2, '2024-01-11', '2');
ALTER TABLE withdraw ALTER COLUMN id RESTART WITH 2;
INSERT INTO withdrawlist (withdrawid, itemid, amount) VALUES (1, 1, 10), (1, 3, 50);
INSERT INTO branchstock (branchid, itemid, netamount) VALUES (1, 1, 10), (1, 3, 50);
