CREATE TABLE producers (
	producer_id INTEGER NOT NULL PRIMARY KEY,
	isdefault SMALLINT,
	name VARCHAR(255),
	gfx VARCHAR(255),
	web VARCHAR(255),
	added CHAR(1)
)
