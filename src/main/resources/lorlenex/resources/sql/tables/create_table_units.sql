CREATE TABLE units (
	unit_id INTEGER NOT NULL PRIMARY KEY,
	floating_point SMALLINT,
	added CHAR(1)
)
