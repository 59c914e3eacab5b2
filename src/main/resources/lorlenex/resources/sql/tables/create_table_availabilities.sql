CREATE TABLE availabilities (
	availability_id INTEGER NOT NULL PRIMARY KEY,
	can_buy SMALLINT,
	photo VARCHAR(255),
	ranges CHAR(1),
	range_from DOUBLE
)
